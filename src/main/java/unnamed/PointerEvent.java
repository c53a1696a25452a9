package unnamed;

public final class PointerEvent extends Message {
	public PointerAction target;
	public int x;
	public int y;
}
