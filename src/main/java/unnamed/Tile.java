package unnamed;

/** A screen size the game supports and the resource variant mask for it. */
public final class Tile {
	int mask;
	int width;
	int height;

	public Tile(int mask, int width, int height) {
		this.mask = mask;
		this.width = width;
		this.height = height;
	}
}
