/*
 * Holds the derby animation switch, which PlayerData resets and persists.
 */
package unnamed;

public final class DerbySettings
{
  public boolean animations;

  public DerbySettings(PlayerData owner)
  {
  }
}
