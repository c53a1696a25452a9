package unnamed;

public final class BoundedBox
{
	BetSpot frame;
	int offsetX;
	int offsetY;
}
