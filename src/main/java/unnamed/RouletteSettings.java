/*
 * Holds roulette's animation switch, table level and table bet values, which PlayerData resets and
 * persists.
 */
package unnamed;

public final class RouletteSettings
{
  public boolean animations;
  public int tableLevel;
  public int tableBetsValue;
  public boolean tableValueChanged;

  public RouletteSettings(PlayerData owner)
  {
  }
}
