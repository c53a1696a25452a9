/*
 * Holds the slots animation switch, which PlayerData resets and persists.
 */
package unnamed;

public final class SlotsSettings
{
  public boolean animations;

  public SlotsSettings(PlayerData owner)
  {
  }
}
