package unnamed;

public final class RectEntity extends Entity {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
