package unnamed;

/** A sprite of a sprite set, or a glyph of a font: pieces of a sheet image. */
final class Glyph extends GlyphInfo {
	/** The sprite set the sprite came from; -1 for a font's glyph. */
	int setId;
	/** The pieces, drawn in order. */
	KerningPair[] pieces;

	Glyph(int setId, int index, SpriteImage image, short width, short height, KerningPair[] pieces) {
		this.setId = setId;
		this.index = index;
		this.glyphImage = image;
		this.width = width;
		this.height = height;
		this.pieces = pieces;
	}
}
