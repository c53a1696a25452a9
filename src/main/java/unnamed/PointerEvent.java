/*
 * Message carrying a pointer action with its x and y position.
 */
package unnamed;

public final class PointerEvent extends Message {
	public PointerAction action;
	public int x;
	public int y;
}
