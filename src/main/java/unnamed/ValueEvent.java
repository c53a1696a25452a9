/*
 * Point event carrying an integer value for the named gadget.
 */
package unnamed;

public final class ValueEvent extends PointEvent {
	public int value;
}
