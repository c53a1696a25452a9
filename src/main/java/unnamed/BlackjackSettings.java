/*
 * Holds blackjack's animation switch, limit and table bet values, which PlayerData resets and
 * persists.
 */
package unnamed;

public final class BlackjackSettings
{
  public boolean animations;
  public int limit;
  public int tableBetsValue;
  public boolean tableValueChanged;

  public BlackjackSettings(PlayerData owner)
  {
  }
}
