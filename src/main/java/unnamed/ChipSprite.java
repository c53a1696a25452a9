package unnamed;

/**
 * A sound loaded from an aSND record: a kind byte (see ChipKind),
 * then the media bytes to the end of the record
 */
public final class ChipSprite extends ChipEntry {

	/**
	 * Loads the sound record with the given ID
	 * 
	 * @param id Resource ID
	 * @return OK, NOT_FOUND if there is no such record, UNSUPPORTED for an unknown kind
	 */
	public final Result load(int id) {
		byte[] record = Resources.loadResource("aSND", id);
		if (record == null)
		{
			return Result.NOT_FOUND;
		}
		kind = ChipKind.fromCode(record[0] & 255);
		if (kind == null)
		{
			return Result.UNSUPPORTED;
		}
		data = new byte[record.length - 1];
		System.arraycopy(record, 1, data, 0, data.length);
		return Result.OK;
	}
}
