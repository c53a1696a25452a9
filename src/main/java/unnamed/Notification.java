/*
 * Message sent to forms: a Mode plus a numeric command code.
 */
package unnamed;

public final class Notification {
	public Mode type;
	public int command;
}
