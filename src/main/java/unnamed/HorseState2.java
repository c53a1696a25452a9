/*
 * Groups one horse's display and bet data; the constructor allocates the cell and both rectangles.
 */
package unnamed;

public final class HorseState2
{
    Cell bet;
    Rect2 numberRect;
    Rect2 betRectangle;
    int alpha;
    int timeToRun;
    int number;
    boolean active;

    public HorseState2()
    {
        bet = new Cell();
        numberRect = new Rect2();
        betRectangle = new Rect2();
    }
}
