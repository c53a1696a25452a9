package unnamed;

/**
 * One piece of a sprite: a rectangle of the sheet image and the place it is
 * drawn at inside the sprite (10 bytes in aBST and aFNT records).
 */
final class KerningPair {
	/** The place in the sprite. */
	short x;
	short y;
	short width;
	short height;
	/** The place in the sheet image. */
	short srcX;
	short srcY;

	KerningPair(short x, short y, short width, short height, short srcX, short srcY) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.srcX = srcX;
		this.srcY = srcY;
	}
}
