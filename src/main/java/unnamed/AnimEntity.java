package unnamed;

public final class AnimEntity extends Entity {
	public String name;
	public int width4;
	public int height4;
	public int frame;
	public int layer;
	public int depth;
	public int flags;
	public int xValues[];
	public int yValues[];
	public int zValues[];

	public AnimEntity() {
		xValues = new int[3];
		yValues = new int[3];
		zValues = new int[3];
	}
}
