/*
 * Holds two ints, one named player and one named banker.
 */
package unnamed;

public final class IntPair
{
	int player;
	int banker;
}
