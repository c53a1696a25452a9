package unnamed;

public final class HorseState2
{
    Cell form;
    Rect2 oddsHistory;
    Rect2 betRectangle;
    int lane;
    int position;
    int speed;
    boolean active;

    public HorseState2()
    {
        form = new Cell();
        oddsHistory = new Rect2();
        betRectangle = new Rect2();
    }
}
