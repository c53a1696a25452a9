/*
 * Holds a bet screen together with an x and y offset.
 */
package unnamed;

public final class BoundedBox
{
	BetScreen frame;
	int offsetX;
	int offsetY;
}
