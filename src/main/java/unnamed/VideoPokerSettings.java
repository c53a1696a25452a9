/*
 * Holds video poker's animation, automatic maximum bet and jacks switches, which PlayerData resets
 * and persists.
 */
package unnamed;

public final class VideoPokerSettings
{
  public boolean animations;
  public boolean autoBetMax;
  public boolean jacks;

  public VideoPokerSettings(PlayerData owner)
  {
  }
}
