package unnamed;

public final class IntTriplet
   
{
	int first;
	int second;
	int third;
}
