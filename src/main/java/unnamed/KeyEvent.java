/*
 * Message carrying a KeyCode and a count for key input.
 */
package unnamed;

public final class KeyEvent extends Message {
	public KeyCode key;
	public int count;
}
