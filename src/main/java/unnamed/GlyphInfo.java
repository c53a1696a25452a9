/*
 * Holds a glyph's size, its image, and index, the cache slot FontBase.release clears.
 */
package unnamed;

public class GlyphInfo {

    short width;
    short height;
    SpriteImage glyphImage;

    int index;

    GlyphInfo() {
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
