package unnamed;

public final class TriplePoint
{
	int first;
	int second;
	int third;
}
