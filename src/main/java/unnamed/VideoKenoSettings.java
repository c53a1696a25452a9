/*
 * Holds the video keno animation switch, which PlayerData resets and persists, and a table change
 * flag.
 */
package unnamed;

public final class VideoKenoSettings
{
  public boolean animations;
  public boolean tableValueChanged;

  public VideoKenoSettings(PlayerData owner)
  {
  }
}
