package unnamed;

public final class RaceRef
   
{
	int value;
	ChipStack source;
}
