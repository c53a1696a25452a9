package unnamed;

public final class HorseState2
{
    Cell form;
    History oddsHistory;
    History resultHistory;
    int lane;
    int position;
    int speed;
    boolean active;

    public HorseState2()
    {
        form = new Cell();
        oddsHistory = new History();
        resultHistory = new History();
    }
}
