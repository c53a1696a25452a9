/*
 * Point event that adds an integer value to the gadget id and type.
 */
package unnamed;

public final class TimerEvent extends PointEvent {
	public int value;
}
