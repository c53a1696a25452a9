package unnamed;

public final class HorseState 
{
	int distance;
	int pos;
	int finish;
	int frame;
	int place;
	boolean active;
	boolean finished;
	int duration;
	int origin;
}
