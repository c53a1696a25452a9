package unnamed;

public abstract class Entity {
	public int kind;
	public Anchor fromState;
	public Anchor toState;
	public int x;
	public int y;
	public int width;
	public int height;
	public int[] bounds;

	public Entity() {
		fromState = new Anchor();
		toState = new Anchor();
		bounds = new int[4];
	}
}
