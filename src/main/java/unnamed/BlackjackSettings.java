package unnamed;

public final class BlackjackSettings
{
  public boolean animations;
  public int value;
  public int tableBetsValue;
  public boolean tableValueChanged;

  public BlackjackSettings(PlayerData owner)
  {
  }
}
