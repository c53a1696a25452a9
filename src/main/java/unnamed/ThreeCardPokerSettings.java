/*
 * Holds three card poker's animation switch, level and table bet values, which PlayerData resets
 * and persists.
 */
package unnamed;

public final class ThreeCardPokerSettings
{
  public boolean animations;
  public int level;
  public int tableBetsValue;
  public boolean tableValueChanged;

  public ThreeCardPokerSettings(PlayerData owner)
  {
  }
}
