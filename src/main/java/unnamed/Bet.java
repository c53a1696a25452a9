package unnamed;

public final class Bet
{
    BetScreen type;
    int amount;
    int payout;
}
