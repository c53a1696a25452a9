/*
 * Loads a bitmap font from a big-endian blob and measures text with it. loadFont reads the header,
 * and parseGlyphs walks the character table and the glyph records. parseGlyphs decodes one image
 * that all glyphs share and files each glyph in asciiGlyphs or glyphMap by its character. getGlyph
 * and getCharAdvance read those lookups, and the width and wrapping methods add up per-character
 * advances, so they need a successful load first.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public final class BlobFont extends FontBase {

    int spacing;
    int spaceWidth;

    /**
     * Direct lookup for characters below 256; higher characters go to glyphMap, keyed by
     * Character.
     */
    private GlyphInfo[] asciiGlyphs = new GlyphInfo[256];
    private Hashtable glyphMap = new Hashtable();

    private char[] chars;

    private int ascent;
    private int lineHeight;

    /**
     * Header: bytes 0-1 character table offset, 6-9 embedded image length, 10-11 character count,
     * 13 image type, 16-17 spacing, 18-19 line height, 20-21 space width. Only type 6 is parsed.
     */
    public final Result loadFont(byte[] data) {
        int charTableOffset = (data[0] & 0xFF) << 8 | data[1] & 0xFF;
        int imageLength =
              (data[6] & 0xFF) << 24
            | (data[7] & 0xFF) << 16
            | (data[8] & 0xFF) << 8
            | data[9] & 0xFF;
        int charCount = (data[10] & 0xFF) << 8 | data[11] & 0xFF;
        int imageType = data[13] & 0xFF;

        spacing = (short) ((data[16] & 0xFF) << 8) | data[17] & 0xFF;
        lineHeight = (data[18] & 0xFF) << 8 | data[19] & 0xFF;
        spaceWidth = (data[20] & 0xFF) << 8 | data[21] & 0xFF;

        if(imageType == 8) {
            throw new RuntimeException("zlib blobfonts not supported");
        } else if(imageType == 6) {
            return parseGlyphs(data, charCount, charTableOffset, imageLength);
        } else {
            return Result.FAILED;
        }
    }

    private Result parseGlyphs(byte[] data, int charCount, int charTableOffset, int imageLength) {
        Result status = Result.OK;
        // The character table holds two bytes per character and the glyph records follow it; e.g.
        // offset 24 with 5 characters puts the first record at 34.
        int recordOffset = charTableOffset + (charCount << 1);
        int i;

        int imageDataOffset = recordOffset;
        // Each record is 8 bytes plus 10 per piece, with the piece count in byte 3; records with 1
        // and 3 pieces take 18 + 38 = 56 bytes, after which the image data begins.
        for(i = 0; i < charCount; i++) {
            imageDataOffset += 8 + (data[imageDataOffset + 3] & 0xFF) * 10;
        }

        chars = new char[charCount];
        for(i = 0; i < charCount; i++) {
            chars[i] = (char) ((data[charTableOffset + (i << 1) + 0] & 0xFF) << 8 |
                               (data[charTableOffset + (i << 1) + 1] & 0xFF));
        }

        SpriteImage fontImage;
        // A zero length means the remaining bytes hold a resource path, whose final byte is left
        // out.
        if(imageLength > 0) {
            fontImage = SpriteImage.createFromBytes(data, imageDataOffset, imageLength);
        } else {
            int filenameLength = data.length - imageDataOffset;

            try {
                String filePath = new String(data, imageDataOffset, filenameLength - 1, "ISO-8859-1");
                fontImage = SpriteImage.loadFromResource(filePath);
            } catch (UnsupportedEncodingException ex) {
                return Result.FAILED;
            }
        }

        for(i = 0; i < charCount; i++) {
            // Record head: bytes 0-1 glyph index, byte 2 skipped, byte 3 piece count, 4-5 width,
            // 6-7 height; record i belongs to chars[i].
            int charIndex = ((data[recordOffset + 0] & 0xFF) << 8 | (data[recordOffset + 1] & 0xFF));
            short pieceCount = (short)(data[recordOffset + 3] & 0xFF);
            
            short width = (short)(((data[recordOffset + 4] & 0xFF) << 8) | (data[recordOffset + 5] & 0xFF));
            short height = (short)(((data[recordOffset + 6] & 0xFF) << 8) | (data[recordOffset + 7] & 0xFF));

            recordOffset += 8;
            KerningPair[] pieces = new KerningPair[pieceCount];
            for(int j = 0; j < pieceCount; j++) {
                // Piece: bytes 0-3 source x and y, 4 and 5 width and height as single bytes, 6-9
                // placement x and y.
                short srcX = (short)(((data[recordOffset + 0] & 0xFF) << 8) | (data[recordOffset + 1] & 0xFF));
                short srcY = (short)(((data[recordOffset + 2] & 0xFF) << 8) | (data[recordOffset + 3] & 0xFF));
                short pieceWidth = (short)(data[recordOffset + 4] & 0xFF);
                short pieceHeight = (short)(data[recordOffset + 5] & 0xFF);
                short pieceX = (short)(((data[recordOffset + 6] & 0xFF) << 8) | (data[recordOffset + 7] & 0xFF));
                short pieceY = (short)(((data[recordOffset + 8] & 0xFF) << 8) | (data[recordOffset + 9] & 0xFF));

                pieces[j] = new KerningPair(pieceX, pieceY, pieceWidth, pieceHeight, srcX, srcY);

                recordOffset += 10;
            }

            Glyph glyph = new Glyph(-1, charIndex, fontImage, width, height, pieces);
            glyphList.addElement(glyph);

            // A repeated character keeps its last record in the lookup, while every record stays
            // in glyphList.
            if(chars[i] < 256) {
                asciiGlyphs[chars[i]] = glyph;
            } else {
                glyphMap.put(new Character(chars[i]), glyph);
            }
        }

        GlyphInfo glyph = (GlyphInfo)glyphList.firstElement();
        ascent = glyph.height;

        return status;
    }

    public final GlyphInfo getGlyph(char c) {
        if(c < 256) {
            return asciiGlyphs[c];
        } else {
            return (GlyphInfo)glyphMap.get(new Character(c));
        }
    }

    /**
     * Used by the line methods: spaceWidth for a space, glyph width plus spacing otherwise, and 0
     * for a character without a glyph, a tab included unless the font has one.
     */
    private int getCharAdvance(char c) {
        if(c == ' ') {
            return spaceWidth;
        } else {
            GlyphInfo glyph;

            if(c < 256) {
                glyph = asciiGlyphs[c];
            } else {
                glyph = (GlyphInfo)glyphMap.get(new Character(c));
            } 

            if(glyph != null) {
                return glyph.getWidth() + spacing;
            } else {
                return 0;
            }
        }
    }

    public final int getSpacing() {
        return spacing;
    }

    public final int getAscent() {
        return ascent;
    }

    public final int getSpaceWidth() {
        return spaceWidth;
    }

    public final int getLineHeight() {
        return lineHeight;
    }

    /**
     * Unlike getCharAdvance, a tab counts as a space and a character without a glyph is measured
     * as 'X', adding nothing if 'X' is missing too. With spaceWidth 4, spacing 1 and 6-pixel
     * letters, "a b" gives 7 + 4 + 7 = 18.
     */
    public final int stringWidth(String text) {
        int totalWidth = 0;
        int textLength = text.length();

        for(int i = 0; i < textLength; i++) {
            char c = text.charAt(i);

            if(c == ' ' || c == '\t') {
                totalWidth += spaceWidth;
            } else {
                GlyphInfo glyph = getGlyph(c);
                if(glyph == null) {
                    glyph = asciiGlyphs['X'];
                }

                if(glyph != null) {
                    totalWidth += glyph.getWidth() + spacing;
                }
            }
        }

        return totalWidth;
    }

    /**
     * Returns how many characters from offset form the next line: those before a newline, all the
     * rest if they fit, or on overflow those before the last space or tab seen. The last argument
     * is not read.
     */
    public final int measureLine(String text, int offset, int maxWidth, boolean unused) {
        int lastSpace = offset;
        int lineWidth = 0;

        int textLength = text.length();
        if(textLength <= 0) {
            return 0;
        }

        for(int i = offset; i < textLength; i++) {
            char c = text.charAt(i);
            lineWidth += getCharAdvance(c);

            if(c == ' ' || c == '\t') {
                lastSpace = i;
            }

            if(c == '\n') {
                return i - offset;
            }

            // With maxWidth 20, spaceWidth 4, spacing 0 and 6-pixel letters, "ab cd" overflows at
            // 'c' (22) and returns 2; "abcd" has no space, overflows at 'd' (24) and falls back to
            // i - 1 - offset = 2.
            if(lineWidth > maxWidth) {
                int wrapWidth = lastSpace - offset;
                if(wrapWidth == 0) {
                    wrapWidth = i - 1 - offset;
                }

                return wrapWidth;
            }
        }

        return textLength - offset;
    }

    /**
     * Adds lineHeight to bounds.size.y per line and keeps the widest line's pixel width in
     * bounds.size.x; returns the longest line's character count, not its width.
     */
    public final int measureWrapped(String text, int maxWidth, Rect2 bounds) {
        bounds.size.x = 0;
        bounds.size.y = 0;

        int longestLine = 0;
        int offset = 0;
        int textLength = text.length();

        int lineLength;
        // The loop stops when measureLine returns 0, at the end of the text or when the next line
        // begins with a newline.
        while((lineLength = measureLine(text, offset, maxWidth, false)) > 0) {
            if(longestLine < lineLength) {
                longestLine = lineLength;
            }

            bounds.size.y += lineHeight;

            int width = 0;
            for(int i = 0; i < lineLength; i++) {
                width += getCharAdvance(text.charAt(offset + i));
            }

            if(width > bounds.size.x) {
                bounds.size.x = width;
            }

            offset += lineLength;

            // Spaces and tabs after the break, then at most one newline, are skipped so they count
            // toward no line.
            while(offset < textLength && (text.charAt(offset) == ' ' || text.charAt(offset) == '\t')) {
                offset++;
            }

            if(offset < textLength && text.charAt(offset) == '\n') {
                offset++;
            }
        }

        return longestLine;
    }

    /**
     * Same walk as measureWrapped, but returns the number of lines.
     */
    public final int countLines(String text, int maxWidth, Rect2 bounds) {
        bounds.size.x = 0;
        bounds.size.y = 0;

        int lineCount = 0;
        int offset = 0;
        int textLength = text.length();

        int lineLength;
        while((lineLength = measureLine(text, offset, maxWidth, false)) > 0) {
            lineCount++;
            bounds.size.y += lineHeight;

            int width = 0;
            for(int i = 0; i < lineLength; i++) {
                width += getCharAdvance(text.charAt(offset + i));
            }

            if(width > bounds.size.x) {
                bounds.size.x = width;
            }

            offset += lineLength;

            while(offset < textLength && (text.charAt(offset) == ' ' || text.charAt(offset) == '\t')) {
                offset++;
            }

            if(offset < textLength && text.charAt(offset) == '\n') {
                offset++;
            }
        }

        return lineCount;
    }
}
