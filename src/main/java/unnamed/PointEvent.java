/*
 * Message naming a gadget by id and type; base of timer, touch and value events.
 */
package unnamed;

public class PointEvent extends Message {
	public int gadgetId;
	public int gadgetType;
}
