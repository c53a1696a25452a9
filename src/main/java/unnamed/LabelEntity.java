package unnamed;

public final class LabelEntity extends Entity {
	public String label;
	public int style;
	public int layer;
	public int[] offsets;
	public int[] sizes;
	public int width3;
	public int height3;
	public int depth;
	public int frame;
	public byte alignment;
	public int flags;

	public LabelEntity() {
		offsets = new int[2];
		sizes = new int[3];
	}
}
