/*
 * Base for glyph sets. Every instance shares one static cache that maps glyph indexes to glyphs
 * and is guarded by the FontBase class lock, while glyphList holds the glyphs this instance
 * loaded. loadSet parses a blob and stores each glyph in the cache at its index, growing the array
 * as needed. get reads the cache, and release clears the slots this instance still owns.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class FontBase {

    ActionList glyphList;

    /**
     * Starts with 2048 slots, created when the first instance is built.
     */
    private static GlyphInfo[] cache;

    public FontBase() {
        if(cache == null) {
            cache = new GlyphInfo[2048];
        }

        this.glyphList = new ActionList();
    }

    public final void release() {
        if(glyphList != null && cache != null) {
            synchronized(FontBase.class) {
                for(int i = 0, size = glyphList.size(); i < size; i++) {
                    GlyphInfo glyph = (GlyphInfo)glyphList.elementAt(i);

                    // A slot since taken over by another set's glyph is left alone.
                    if(cache[glyph.index] == glyph) {
                        cache[glyph.index] = null;
                    }
                }

                // With glyphList null, a second release does nothing.
                glyphList = null;
            }
        }
    }

    /**
     * Same header layout as BlobFont.loadFont but with no character table: glyph records start
     * directly at the offset in bytes 0-1. Type 6 is parsed, type 8 throws and other types return
     * FAILED.
     */
    public final Result loadSet(int setId, byte[] data) {
        int glyphOffset = (data[0] & 0xFF) << 8 | data[1] & 0xFF;
        int imageLength =
              (data[6] & 0xFF) << 24
            | (data[7] & 0xFF) << 16
            | (data[8] & 0xFF) << 8
            | data[9] & 0xFF;
        int glyphCount = (data[10] & 0xFF) << 8 | data[11] & 0xFF;
        int imageType = data[13] & 0xFF;

        if(imageType == 8) {
            throw new RuntimeException("zlib blobsets not supported");
        } else if(imageType == 6) {
            return parseGlyphs(data, glyphCount, glyphOffset, imageLength, setId);
        } else {
            return Result.FAILED;
        }
    }

    private Result parseGlyphs(byte[] data, int glyphCount, int glyphOffset, int imageLength, int setId) {
        Result status = Result.OK;
        int recordOffset = glyphOffset;
        int i;

        // Skips every record (8 bytes plus 10 per piece) to find where the image data or path
        // begins.
        int imageDataOffset = recordOffset;
        for(i = 0; i < glyphCount; i++) {
            imageDataOffset += 8 + (data[imageDataOffset + 3] & 0xFF) * 10;
        }

        Clock.tick();

        SpriteImage sheetImage;
        if(imageLength > 0) {
            sheetImage = SpriteImage.createFromBytes(data, imageDataOffset, imageLength);
        } else {
            // Zero image length: the rest of the blob, minus its final byte, is an ISO-8859-1
            // resource path.
            int filenameLength = data.length - imageDataOffset;

            try {
                String filePath = new String(data, imageDataOffset, filenameLength - 1, "ISO-8859-1");
                sheetImage = SpriteImage.loadFromResource(filePath);
            } catch (UnsupportedEncodingException ex) {
                return Result.FAILED;
            }
        }

        Clock.tick();

        synchronized(FontBase.class) {
            for(i = 0; i < glyphCount; i++) {
                int charIndex = ((data[recordOffset + 0] & 0xFF) << 8 | (data[recordOffset + 1] & 0xFF));
                short pieceCount = (short)(data[recordOffset + 3] & 0xFF);
                
                short width = (short)(((data[recordOffset + 4] & 0xFF) << 8) | (data[recordOffset + 5] & 0xFF));
                short height = (short)(((data[recordOffset + 6] & 0xFF) << 8) | (data[recordOffset + 7] & 0xFF));

                recordOffset += 8;
                KerningPair[] pieces = new KerningPair[pieceCount];
                for(int j = 0; j < pieceCount; j++) {
                    short srcX = (short)(((data[recordOffset + 0] & 0xFF) << 8) | (data[recordOffset + 1] & 0xFF));
                    short srcY = (short)(((data[recordOffset + 2] & 0xFF) << 8) | (data[recordOffset + 3] & 0xFF));
                    short pieceWidth = (short)(data[recordOffset + 4] & 0xFF);
                    short pieceHeight = (short)(data[recordOffset + 5] & 0xFF);
                    short pieceX = (short)(((data[recordOffset + 6] & 0xFF) << 8) | (data[recordOffset + 7] & 0xFF));
                    short pieceY = (short)(((data[recordOffset + 8] & 0xFF) << 8) | (data[recordOffset + 9] & 0xFF));

                    pieces[j] = new KerningPair(pieceX, pieceY, pieceWidth, pieceHeight, srcX, srcY);

                    recordOffset += 10;
                }
                
                // A later set using the same index replaces the earlier glyph in the cache.
                Glyph glyph = new Glyph(setId, charIndex, sheetImage, width, height, pieces);
                glyphList.addElement(glyph);

                // Grow the shared cache when a glyph index does not fit
                try{
                    cache[charIndex] = glyph;
                } catch(ArrayIndexOutOfBoundsException ex) {
                    // The new array holds charIndex plus 500 slots, e.g. index 3000 on a 2048-slot
                    // cache grows it to 3500, with old entries copied.
                    GlyphInfo[] newCache = new GlyphInfo[charIndex + 500];
                    System.arraycopy(cache, 0, newCache, 0, cache.length);
                    cache = newCache;
                    cache[charIndex] = glyph;
                }
            }
        }

        return status;
    }

    /**
     * Returns null for an empty slot; an index at or past the array length throws.
     */
    public static final GlyphInfo get(int index) {
        synchronized(FontBase.class) {
            return cache[index];
        }
    }
}
