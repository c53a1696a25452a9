package unnamed;

/**
 * Behavior exposing a public CardDeck2 field for other code to set and read.
 */
public class ScreenHolder
  extends Behavior
{
  public CardDeck2 context;
}
