/*
 * Pairs a chip stack with an int bet spot.
 */
package unnamed;

public final class SlotState
{
	ChipStack chips;
	int betSpot;
}
