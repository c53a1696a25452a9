/*
 * Point event subtype with no fields beyond gadget id and type.
 */
package unnamed;

public final class TouchEvent extends PointEvent {
}
