/*
 * Position, bounce and timing fields for one die RaceScreen animates.
 */
package unnamed;

public final class HorseState 
{
	int x;
	int y;
	int restX;
	int frame;
	int value;
	boolean active;
	boolean bounced;
	int duration;
	int startY;
}
