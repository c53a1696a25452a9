package unnamed;

/**
 * One axis of a gadget's placement: a fixed coordinate, or an edge of the
 * gadget named by targetId (alignment 0 start, 1 centre, 2/4 end) plus offset.
 */
public final class Anchor {
	public int value;
	public boolean linked;
	public int targetId;
	public int alignment;
	public int offset;

	public final void copyFrom(Anchor other) {
		value = other.value;
		linked = other.linked;
		targetId = other.targetId;
		alignment = other.alignment;
		offset = other.offset;
	}
}
