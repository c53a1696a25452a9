package unnamed;

public final class Cell {
    boolean active;
    int level;
    int row;
    int column;

    public Cell() {
    }
}
