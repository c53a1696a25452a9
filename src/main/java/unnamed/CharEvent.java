/*
 * Message carrying one character, such as the '\r' BetScreen2 sends.
 */
package unnamed;

public final class CharEvent extends Message {
	public char ch;
}
