package unnamed;

/** A bet block of the roulette board: the centre of its first cell and the cell size. */
public final class Rect {
	int x;
	int y;
	int width;
	int height;
}
