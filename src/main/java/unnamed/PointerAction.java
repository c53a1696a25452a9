package unnamed;

public final class PointerAction {
	public static final PointerAction PRESS;
	public static final PointerAction DRAG;
	public static final PointerAction RELEASE;

	static {
		PRESS = new PointerAction(0);
		DRAG = new PointerAction(1);
		RELEASE = new PointerAction(2);
	}

	private PointerAction(int i) {
	}
}
