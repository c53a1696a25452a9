package unnamed;

public final class IntPair
{
	int width;
	int height;
}
