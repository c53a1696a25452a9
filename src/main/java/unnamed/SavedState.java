package unnamed;

/**
 * Pairs a target Cell, created here, with a ChipStack left null until it is assigned.
 */
public final class SavedState
{
  Cell target;
  ChipStack chips;
  
  public SavedState()
  {
    this.target = new Cell();
  }
}
