/*
 * Holds baccarat's animation switch, limit and table bet values, which PlayerData resets and
 * persists.
 */
package unnamed;

public final class BaccaratSettings
{
  public boolean animations;
  public int limit;
  public int tableBetsValue;
  public boolean tableValueChanged;

  public BaccaratSettings(PlayerData owner)
  {
  }
}
