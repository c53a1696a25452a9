package unnamed;

public final class CrapsSettings
{
  public boolean animations;
  public int selectedRoll;
  public int tableBetsValue;
  public boolean tableValueChanged;
  public boolean showInvalidRepeatAlert;

  public CrapsSettings(PlayerData owner)
  {
  }
}
