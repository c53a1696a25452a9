package unnamed;

public final class VideoKenoSettings
{
  public boolean animations;

  public VideoKenoSettings(PlayerData owner)
  {
  }
}
