/*
 * Holds an int target together with a ChipStack reference.
 */
package unnamed;

public final class RaceRef
   
{
	int target;
	ChipStack chips;
}
