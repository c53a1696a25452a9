package unnamed;

public final class Bet
{
    Screen type;
    int amount;
    int payout;
}
