package unnamed;

public final class SavedState
{
  Cell state;
  ChipStack handler;
  
  public SavedState()
  {
    this.state = new Cell();
  }
}
