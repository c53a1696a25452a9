/*
 * Plain holder linking a bet screen spot to win and bet amounts.
 */
package unnamed;

public final class Bet
{
    BetScreen spot;
    int winAmount;
    int lastBet;
}
