package unnamed;

public final class FlagPair
{
	boolean faceUp;
	boolean moving;
}
