package unnamed;

/**
 * One wheel pocket: its number and its kind code, which is 0, 1 or 2 in RouletteClosingFrame's
 * table.
 */
public final class WheelSlot {
    int value;
    int kind;

    public WheelSlot() {
    }

}
