/*
 * Keeps one game's totals of games played, winnings and bets; PlayerData holds eleven of these and
 * sums them in updateLevel.
 */
package unnamed;

public class GameStats
{
  public int gamesPlayed;
  public int winnings;
  public int bets;

  public GameStats(PlayerData owner)
  {
  }

  public GameStats() {
  }
}
