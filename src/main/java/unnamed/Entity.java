package unnamed;

public abstract class Entity {
	public int kind;
	public Anchor horizontalAnchor;
	public Anchor verticalAnchor;
	public int x;
	public int y;
	public int width;
	public int height;
	public int[] bounds;

	public Entity() {
		horizontalAnchor = new Anchor();
		verticalAnchor = new Anchor();
		bounds = new int[4];
	}
}
