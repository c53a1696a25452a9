package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws into the back buffer: planes, sprites, text and filled rectangles,
 * and shows the buffer on the screen. Colours are 16-bit (RGB565); the
 * opacity runs from 0 (nothing) to 256 (opaque), 255 counts as opaque.
 */
public final class Fonts {
	private Bitmap target;
	private Canvas screen;
	private Graphics g;
	/** Pixels of the buffer and of the source, for blended drawing. */
	private int[] under = new int[0];
	private int[] over = new int[0];

	public Fonts(Bitmap target, Canvas screen) {
		this.target = target;
		this.screen = screen;
		g = target.image.getGraphics();
	}

	/** Draws a whole image with its top left corner at x, y. */
	final void drawBitmap(Bitmap bitmap, int x, int y, int alpha) {
		if (bitmap == null || alpha <= 0) {
			return;
		}
		if (alpha >= 255) {
			g.drawImage(bitmap.image, x, y, Graphics.TOP | Graphics.LEFT);
		} else {
			blend(bitmap.image, 0, 0, bitmap.getWidth(), bitmap.getHeight(), x, y, 0, alpha);
		}
	}

	/** Draws a sprite (or a font's glyph) piece by piece, its top left corner at x, y. */
	final void drawGlyph(GlyphInfo glyph, int x, int y, int alpha) {
		Glyph sprite = (Glyph)glyph;
		if (sprite.glyphImage == null || alpha <= 0) {
			return;
		}
		Image sheet = sprite.glyphImage.image;
		for (int i = 0; i < sprite.pieces.length; i++) {
			KerningPair p = sprite.pieces[i];
			if (alpha >= 255) {
				g.drawRegion(sheet, p.srcX, p.srcY, p.width, p.height, 0, x + p.x, y + p.y, Graphics.TOP | Graphics.LEFT);
			} else {
				blend(sheet, p.srcX, p.srcY, p.width, p.height, x + p.x, y + p.y, 0, alpha);
			}
		}
	}

	/**
	 * Draws one line of text in a box of the given width: align 0 puts it at
	 * the left, 1 in the middle, any other value at the right.
	 */
	final void drawString(String text, BlobFont font, int x, int y, int width, int align, int style, int alpha) {
		if (text == null || font == null) {
			return;
		}
		if (align != 0) {
			int free = width - font.stringWidth(text);
			x += align == 1 ? free / 2 : free;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == ' ' || c == '\t') {
				x += font.getSpaceWidth();
				continue;
			}
			GlyphInfo glyph = font.getGlyph(c);
			if (glyph == null) {
				glyph = font.getGlyph('X');
			}
			if (glyph != null) {
				drawGlyph(glyph, x, y, alpha);
				x += glyph.getWidth() + font.getSpacing();
			}
		}
	}

	/** Fills a rectangle with a 16-bit colour. */
	final void fillRect(int color, int x, int y, int width, int height, int alpha) {
		if (alpha <= 0) {
			return;
		}
		int rgb = ((color & 0xF800) << 8 | (color & 0xE000) << 3)
			| ((color & 0x07E0) << 5 | (color & 0x0600) >> 1)
			| ((color & 0x001F) << 3 | (color & 0x001C) >> 2);
		if (alpha >= 255) {
			g.setColor(rgb);
			g.fillRect(x, y, width, height);
		} else {
			blend(null, 0, 0, width, height, x, y, rgb, alpha);
		}
	}

	/** Asks for the area (the whole screen if null) to be shown again. */
	final void invalidate(Rect2 area) {
		if (area == null) {
			screen.repaint();
		} else {
			screen.repaint(area.origin.x, area.origin.y, area.size.x, area.size.y);
		}
	}

	/** Limits the drawing to the area; null: to the whole buffer. */
	final void setClip(Rect2 area) {
		if (area == null) {
			clearClip();
		} else {
			g.setClip(area.origin.x, area.origin.y, area.size.x, area.size.y);
		}
	}

	/** Limits the drawing to the part of the area inside the current limit. */
	final void restrictClip(Rect2 area) {
		g.clipRect(area.origin.x, area.origin.y, area.size.x, area.size.y);
	}

	final void clearClip() {
		g.setClip(0, 0, target.getWidth(), target.getHeight());
	}

	/**
	 * Shows the buffer. Only asks for a repaint: the callers hold the MIDlet's
	 * lock, which the key handlers wait for, so waiting for the paint here
	 * (serviceRepaints) could block for ever.
	 */
	final void flush() {
		screen.repaint();
	}

	/**
	 * Draws a width x height block of the image from sx, sy (or of the colour
	 * rgb if image is null) at x, y, mixed with the buffer by the opacity.
	 */
	private void blend(Image image, int sx, int sy, int width, int height, int x, int y, int rgb, int alpha) {
		int left = Math.max(Math.max(x, g.getClipX()), 0);
		int top = Math.max(Math.max(y, g.getClipY()), 0);
		int right = Math.min(Math.min(x + width, g.getClipX() + g.getClipWidth()), target.getWidth());
		int bottom = Math.min(Math.min(y + height, g.getClipY() + g.getClipHeight()), target.getHeight());
		if (left >= right || top >= bottom) {
			return;
		}
		int w = right - left;
		int h = bottom - top;
		if (under.length < w * h) {
			under = new int[w * h];
			over = new int[w * h];
		}
		target.image.getRGB(under, 0, w, left, top, w, h);
		if (image != null) {
			image.getRGB(over, 0, w, sx + left - x, sy + top - y, w, h);
		}
		for (int i = w * h - 1; i >= 0; i--) {
			int src = image != null ? over[i] : rgb | 0xFF000000;
			int a = (src >>> 24) * alpha >> 8;
			int dst = under[i];
			int r = (dst >> 16 & 0xFF) + (((src >> 16 & 0xFF) - (dst >> 16 & 0xFF)) * a >> 8);
			int gr = (dst >> 8 & 0xFF) + (((src >> 8 & 0xFF) - (dst >> 8 & 0xFF)) * a >> 8);
			int b = (dst & 0xFF) + (((src & 0xFF) - (dst & 0xFF)) * a >> 8);
			under[i] = 0xFF000000 | r << 16 | gr << 8 | b;
		}
		g.drawRGB(under, 0, w, left, top, w, h, false);
	}
}
