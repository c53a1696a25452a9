package unnamed;

public final class PointerAction {
	public static final PointerAction PRESS;
	public static final PointerAction DRAG;
	public static final PointerAction RELEASE;
	/** The press ended without a release on the target (a gadget loses the pointer). */
	public static final PointerAction CANCEL;
	/** The second kind of pointer input (held/repeated press, its drag and release). */
	public static final PointerAction ALT_PRESS;
	public static final PointerAction ALT_DRAG;
	public static final PointerAction ALT_RELEASE;
	public static final PointerAction HOVER;
	/** Sent by a scrolling container to its children when a drag becomes a scroll. */
	public static final PointerAction DRAG_CHILD;
	/** Passed on to the gadgets without the menu bars seeing it. */
	public static final PointerAction PASS_THROUGH;

	static {
		PRESS = new PointerAction(0);
		DRAG = new PointerAction(1);
		RELEASE = new PointerAction(2);
		CANCEL = new PointerAction(3);
		ALT_PRESS = new PointerAction(4);
		ALT_DRAG = new PointerAction(5);
		ALT_RELEASE = new PointerAction(6);
		HOVER = new PointerAction(7);
		DRAG_CHILD = new PointerAction(8);
		PASS_THROUGH = new PointerAction(9);
	}

	private PointerAction(int i) {
	}
}
