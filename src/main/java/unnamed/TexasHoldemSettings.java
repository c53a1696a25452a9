/*
 * Holds Texas Hold'em animation, limit, table bet values and the no-limit switch, which PlayerData
 * resets and persists.
 */
package unnamed;

public final class TexasHoldemSettings
{
  public boolean animations;
  public int limit;
  public int tableBetsValue;
  public boolean tableValueChanged;
  public boolean isNoLimit;

  public TexasHoldemSettings(PlayerData owner)
  {
  }
}
