/*
 * Holds craps animation, table level, table bet values and the repeat alert switch, all reset and
 * persisted by PlayerData.
 */
package unnamed;

public final class CrapsSettings
{
  public boolean animations;
  public int tableLevel;
  public int tableBetsValue;
  public boolean tableValueChanged;
  public boolean showInvalidRepeatAlert;

  public CrapsSettings(PlayerData owner)
  {
  }
}
