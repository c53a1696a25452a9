package unnamed;

/**
 * Mutable board position of a bet: block, column and row, plus an active flag.
 */
public final class Cell {
    boolean active;
    int row;
    int block;
    int column;

    public Cell() {
    }
}
