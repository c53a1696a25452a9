/*
 * Holds two flags: cardTo and a face-up state.
 */
package unnamed;

public final class FlagPair
{
	boolean cardTo;
	boolean isFaceUp;
}
