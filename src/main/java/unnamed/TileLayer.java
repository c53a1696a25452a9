/*
 * Draws into the engine's screen image through a Fonts renderer, keeps reference-counted layers,
 * sprite sets and fonts in the engine's ResourceTable, and tracks which parts of the screen need
 * redrawing. selectVariant must run first: it picks an art variant that fits the screen, creates
 * the buffer, obtains the renderer and sizes the 20x20 dirty grid. On each frame, markRegion and
 * markRect set per-row column bits, and buildRects turns them into merged rectangles. clear and
 * flushRects then act on those rectangles, or on the whole screen when everything is marked.
 * setClipRegion swaps in a clipped copy of the grid and bounds every later clip.
 */
package unnamed;

import java.util.Vector;

/**
 * Tile-based layer that subdivides the screen into a 20x20 grid of cells,
 * tracks dirty regions, and handles all rendering operations. Combines
 * grid management, resource caching and drawing.
 */


public final class TileLayer extends Component
{
	/**
	 * 0xFFFF means no variant has been chosen yet; selectVariant tests for it both to stop its
	 * scan and to detect failure.
	 */
	private int         variantMask = 0xFFFF;
	private Fonts       renderer;
	/**
	 * baseGrid covers the full screen; grid is the one that marks and queries use, and it is
	 * replaced by a clipped copy while a clip region is set.
	 */
	private TileGrid    baseGrid = new TileGrid();
	private TileGrid    grid = baseGrid;
	private ResourceTable resources;
	/**
	 * Region set by setClipRegion; while it is non-null, every clip passed to setClip or
	 * setClipBounds is intersected with it.
	 */
	private Rect2       clipRect = null;
	private int         viewWidth;
	private int         viewHeight;

	/**
	 * Entry n has its low n+1 bits set, so bitMasks[right - left] << left covers columns left to
	 * right inclusive. Grid indices are clamped to 0..19, so the grid code reaches only the first
	 * 20 entries.
	 */
	private static final int[] bitMasks = {
		0x0001,0x0003,0x0007,0x000F,0x001F,0x003F,0x007F,0x00FF,
		0x01FF,0x03FF,0x07FF,0x0FFF,0x1FFF,0x3FFF,0x7FFF,0xFFFF,
		0x0001FFFF,0x0003FFFF,0x0007FFFF,0x000FFFFF,0x001FFFFF,
		0x003FFFFF,0x007FFFFF,0x00FFFFFF,0x01FFFFFF,0x03FFFFFF,
		0x07FFFFFF,0x0FFFFFFF,0x1FFFFFFF,0x3FFFFFFF,0x7FFFFFFF,0xFFFFFFFF
	};

	TileLayer(Component parent)
	{
		super(parent);
		setType(2);
	}

	/**
	 * Returns NOT_READY until the engine and its resources exist. It scans tiles from the last
	 * entry down and takes the mask of the first tile no wider and no taller than the screen. If
	 * none fits, tiles[0] is used, and a mask still equal to 0xFFFF yields UNSUPPORTED. Because
	 * the scan runs only while variantMask is 0xFFFF, a later call keeps the mask already chosen.
	 */
	final Result selectVariant(Tile[] tiles)
	{
		GameEngine app;
		if ((app = (GameEngine)lookup(1)) == null)
		{
			return Result.NOT_READY;
		}
		resources = app.resources;
		if (resources == null)
		{
			return Result.NOT_READY;
		}
		Rect2 r = ((GameMidlet)app.owner).getScreenBounds();
		viewWidth = r.size.x;
		viewHeight = r.size.y;
		for (int i = tiles.length-1; variantMask == 0xFFFF && i >= 0; --i)
		{
			Tile t = tiles[i];
			float xFit = (float)t.width / (float)r.size.x;
			float yFit = (float)t.height / (float)r.size.y;
			if (xFit <= 1 && yFit <= 1)
			{
				variantMask = t.mask;
				viewWidth = r.size.x;
				viewHeight = r.size.y;
			}
		}
		if (variantMask == 0xFFFF)
		{
			variantMask = tiles[0].mask;
			viewWidth = r.size.x;
			viewHeight = r.size.y;
		}
		if (variantMask == 0xFFFF)
		{
			return Result.UNSUPPORTED;
		}
		((GameMidlet)app.owner).createBuffer(viewWidth, viewHeight);
		resources.catalog.selectVariant(variantMask, Display2.getLanguage());
		renderer = ((GameMidlet)app.owner).getFonts();
		grid.width = getImageWidth();
		grid.height = getImageHeight();
		// Cell size is the image size divided by 20, rounded up so that 20 cells cover the whole
		// image: a 176-pixel width gives 8 remainder 16, so cells are 9 wide and span 180.
		grid.cellWidth = grid.width / 20;
		grid.cellHeight = grid.height / 20;
		if (grid.width % 20 != 0)
		{
			grid.cellWidth++;
		}
		if (grid.height % 20 != 0)
		{
			grid.cellHeight++;
		}
		// Forces the first frame to redraw the whole screen.
		markAll();
		Result result = Result.OK;
		if ((result).isError())
		{
			return result;
		}
		// Applies the stored clip region, or clears the clip, on the newly obtained renderer.
		applyClip();
		return Result.OK;
	}

	/**
	 * Maps x to a column clamped to 0..19: x left of the image gives 0, and x at or past its width
	 * gives 19. Because the cell width is rounded up, x / cellWidth stays at most 19 inside the
	 * image.
	 */
	private final int columnIndex(int x)
	{
		if (x < 0)
		{
			return 0;
		}
		if (x >= grid.width)
		{
			return 19;
		}
		return x / grid.cellWidth;
	}

	private final int rowIndex(int y)
	{
		if (y < 0)
		{
			return 0;
		}
		if (y >= grid.height)
		{
			return 19;
		}
		return y / grid.cellHeight;
	}

	private final int columnToX(int column)
	{
		return column * grid.cellWidth;
	}

	/**
	 * Does nothing once the whole screen is marked. Otherwise it ORs one column span into each row
	 * from top to bottom inclusive. With 9-pixel cells, x 10 and w 30 give columns 1 to 4, mask
	 * 0xF << 1 = 0x1E. Sizes must not be negative, which keeps right at least left.
	 */
	public final void markRegion(int x, int y, int w, int h)
	{
		if (isAllMarked())
		{
			return;
		}
		int left = columnIndex(x);
		int top = rowIndex(y);
		int right = columnIndex(x + w);
		int bottom = rowIndex(y + h);
		int mask = (TileLayer.getBitMasks()[right - left]) << left;
		for (int c = top; c <= bottom; ++c)
		{
			grid.cellMask[c] = grid.cellMask[c] | mask;
		}
	}

	public final void markRect(Rect2 rect)
	{
		markRegion(rect.origin.x, rect.origin.y, rect.size.x, rect.size.y);
	}

	/**
	 * Widens the query by one pixel on the left and top and two on the right and bottom, so cells
	 * bordering the region also count. Returns true as soon as any row in range shares a bit with
	 * the span, and always returns true when everything is marked.
	 */
	public final boolean isRegionMarked(int x, int y, int w, int h)
	{
		if (isAllMarked())
		{
			return true;
		}
		int left = columnIndex(x - 1);
		int top = rowIndex(y - 1);
		int right = columnIndex(x + w + 2);
		int bottom = rowIndex(y + h + 2);
		int mask = (TileLayer.getBitMasks()[right - left]) << left;
		for (int i = top; i <= bottom; ++i)
		{
			if ((grid.cellMask[i] & mask) != 0)
			{
				return true;
			}
		}
		return false;
	}

	public final boolean isRectMarked(Rect2 rect)
	{
		return isRegionMarked(rect.origin.x, rect.origin.y, rect.size.x, rect.size.y);
	}

	public final void markAll()
	{
		grid.allMarked = true;
	}

	/**
	 * Clears the full-screen flag and every row's bits on whichever grid is current.
	 */
	public final void reset()
	{
		grid.allMarked = false;
		for (int i = 0; i < 20; ++i)
		{
			grid.cellMask[i] = 0;
		}
	}

	public final boolean isAllMarked()
	{
		return grid.allMarked;
	}

	/**
	 * Skipped when everything is marked, leaving rects as they were; the whole-screen paths in
	 * clear and flushRects cover that case.
	 */
	final void buildRects()
	{
		if (isAllMarked())
		{
			return;
		}
		int width = getImageWidth();
		int height = getImageHeight();
		Rect2 prevRect = null;
		int prevRow = -1;
		grid.rects.removeAllElements();
		for (int row = 0; row < 20; ++row)
		{
			int minBit = -1, maxBit = -1;
			boolean merged = false;
			int mask = grid.cellMask[row];
			for (int col = 0; col < 20; ++col)
			{
				if ((mask & (0x01 << col)) != 0)
				{
					if (minBit == -1)
					{
						minBit = col;
					}
					maxBit = col;
				}
			}
			if (minBit == -1)
			{
				continue;
			}
			// Fills the gaps between the outermost set columns, so each marked row becomes one
			// span, and later isRegionMarked calls also see the filled cells.
			for (int col = minBit + 1; col < maxBit; ++col)
			{
				grid.cellMask[row] = (grid.cellMask[row]) | (0x01 << col);
			}
			Rect2 newRect = new Rect2();
			newRect.origin.x = columnToX(minBit);
			newRect.origin.y = row * grid.cellHeight;
			newRect.size.x = (columnToX(maxBit) - newRect.origin.x + grid.cellWidth);
			// One pixel taller than a cell, so the rectangle overlaps the next row by a pixel.
			newRect.size.y = (grid.cellHeight + 1);
			if (newRect.origin.x + newRect.size.x > width)
			{
				newRect.size.x = width - newRect.origin.x;
			}
			// A row directly under the previous rectangle, with the same x and width, extends that
			// rectangle by one cell height instead of adding a new one. With 9-pixel cells, rows 2
			// and 3 spanning the same columns give one rectangle at y 18 with height 19. An empty
			// row is skipped before prevRow is set, so it breaks the chain.
			if (prevRow == row - 1 && prevRect != null && prevRect.origin.x == newRect.origin.x &&
				prevRect.size.x == newRect.size.x)
			{
				prevRect.size.y = prevRect.size.y + (newRect.size.y - 1);
				merged = true;
			}
			if (!merged)
			{
				grid.rects.addElement(newRect);
				prevRect = newRect;
			}
			// Clamps whichever rectangle was just added or extended to the image height.
			if (prevRect.origin.y + prevRect.size.y > height)
			{
				prevRect.size.y = height - prevRect.origin.y;
			}
			prevRow = row;
		}
	}

	public final ActionList getRects()
	{
		return grid.rects;
	}

	/**
	 * With everything marked, it fills from the origin to the image size, or 0 by 0 if no engine
	 * is found. Otherwise it fills each rectangle from the last buildRects call. Alpha 256 is full
	 * opacity.
	 */
	public final void clear(int color)
	{
		if (isAllMarked())
		{
			Rect2 rect = new Rect2();
			rect.size.x = 0;
			rect.size.y = 0;
			GameEngine app;
			if ((app = (GameEngine)lookup(1)) != null)
			{
				rect.size.x = ((GameMidlet)app.owner).getImage().getWidth();
				rect.size.y = ((GameMidlet)app.owner).getImage().getHeight();
			}
			fillRect(rect, 0, 256, color);
		}
		else
		{
			int len = grid.rects.size();
			for (int i = 0; i < len; ++i)
			{
				fillRect((Rect2)grid.rects.elementAt(i), 0, 256, color);
			}
		}
	}

	/**
	 * Makes one call with null when everything is marked, and otherwise one call per rectangle.
	 */
	public final void flushRects()
	{
		if (isAllMarked())
		{
			invalidate(null);
		}
		else
		{
			int len = grid.rects.size();
			for (int i = 0; i < len; ++i)
			{
				invalidate((Rect2)grid.rects.elementAt(i));
			}
		}
	}

	/**
	 * Returns OK and does nothing when resources is null. Otherwise it finds or creates the table
	 * entry for this id and adds a reference. It decodes the bitmap from the catalog payload only
	 * if the entry holds no data. The reference is counted even when the catalog lacks the id or
	 * decoding fails. Two loads and one release leave refCount at 1 and keep the bitmap.
	 */
	public final Result loadLayer(int id)
	{
		Result result = Result.OK;
		if (resources != null)
		{
			ResourceEntry entry;
			if ((entry = resources.findEntry("aPLN", id)) == null)
			{
				entry = new ResourceEntry();
				entry.type = "aPLN";
				entry.id = id;
				entry.data = null;
				entry.refCount = 0;
				resources.addEntry(entry);
			}
			entry.refCount++;
			if (entry.data == null)
			{
				ResourceRef ref;
				if ((ref = resources.catalog.findRef("aPLN", id)) == null)
				{
					result = Result.NOT_FOUND;
				}
				else
				{
					Bitmap bitmap = new Bitmap();
					if ((result = bitmap.load(ref.payload)).isError())
					{
						return result;
					}
					entry.data = bitmap;
					return Result.OK;
				}
			}
		}
		return result;
	}

	/**
	 * Lowers the count without going below zero and drops the bitmap at zero. The entry itself
	 * stays in the table, so a later load reuses it and decodes again.
	 */
	public final Result releaseLayer(int id)
	{
		ResourceEntry entry;
		if ((entry = resources.findEntry("aPLN", id)) != null)
		{
			if (entry.refCount > 0)
			{
				entry.refCount--;
			}
			if (entry.refCount == 0)
			{
				if (entry.data != null)
				{
					entry.data = null;
				}
			}
		}
		return Result.OK;
	}

	public final boolean hasLayer(int layerId)
	{
		Bitmap bitmap = resources.getBitmap(layerId);
		if (bitmap != null)
		{
			return true;
		}
		return false;
	}

	public final int layerWidth(int layerId)
	{
		Bitmap bitmap = resources.getBitmap(layerId);
		return bitmap != null ? bitmap.getWidth() : 0;
	}

	public final int layerHeight(int layerId)
	{
		Bitmap bitmap = resources.getBitmap(layerId);
		return bitmap != null ? bitmap.getHeight() : 0;
	}

	public final void drawLayer(int id)
	{
		Bitmap bitmap = resources.getBitmap(id);
		renderer.drawBitmap(bitmap, 0, 0, 256);
	}

	public final void drawLayerAt(int id, int x, int y, int w, int alpha, int transform)
	{
		Bitmap bitmap = resources.getBitmap(id);
		renderer.drawBitmap(bitmap, x, y, alpha);
	}

	/**
	 * Same reference counting as loadLayer, for sprite sets under their own type tag. A missing
	 * catalog entry returns NOT_FOUND after the count has already been raised.
	 */
	public final Result loadSpriteSet(int id)
	{
		Result result = Result.OK;
		if (resources != null)
		{
			ResourceEntry entry;
			if ((entry = resources.findEntry("aBST", id)) == null)
			{
				entry = new ResourceEntry();
				entry.type = "aBST";
				entry.id = id;
				entry.data = null;
				entry.refCount = 0;
				resources.addEntry(entry);
			}
			entry.refCount++;
			if (entry.data == null)
			{
				ResourceRef ref = resources.catalog.findRef("aBST", id);
				if (ref == null)
				{
					return Result.NOT_FOUND;
				}
				FontBase spriteSet = new FontBase();
				if ((result = spriteSet.loadSet(id, ref.payload)).isError())
				{
					return result;
				}
				entry.data = spriteSet;
				return Result.OK;
			}
		}
		return result;
	}

	/**
	 * At zero references the FontBase is released before the entry's data is dropped.
	 */
	public final Result releaseSpriteSet(int id)
	{
		ResourceEntry entry;
		if ((entry = resources.findEntry("aBST", id)) != null)
		{
			if (entry.refCount > 0)
			{
				entry.refCount--;
			}
			if (entry.refCount == 0)
			{
				if (entry.data != null)
				{
					((FontBase)entry.data).release();
					entry.data = null;
				}
			}
		}
		return Result.OK;
	}

	/**
	 * Returns 0 when FontBase.get finds no sprite for the id.
	 */
	public static int spriteWidth(int spriteId)
	{
		GlyphInfo s;
		if ((s = FontBase.get(spriteId)) != null)
		{
			return s.getWidth();
		}
		return 0;
	}

	public static int spriteHeight(int spriteId)
	{
		GlyphInfo s;
		if ((s = FontBase.get(spriteId)) != null)
		{
			return s.getHeight();
		}
		return 0;
	}

	/**
	 * Draws nothing when no sprite exists for the id.
	 */
	public final void drawSprite(int spriteId, int x, int y, int transform, int alpha)
	{
		GlyphInfo s;
		if ((s = FontBase.get(spriteId)) != null)
		{
			renderer.drawGlyph(s, x, y, alpha);
		}
	}

	/**
	 * Same reference counting as loadLayer, holding a BlobFont decoded from the payload.
	 */
	public final Result loadFont(int id)
	{
		Result result = Result.OK;
		if (resources != null)
		{
			ResourceEntry entry;
			if ((entry = resources.findEntry("aFNT", id)) == null)
			{
				entry = new ResourceEntry();
				entry.type = "aFNT";
				entry.id = id;
				entry.data = null;
				entry.refCount = 0;
				resources.addEntry(entry);
			}
			entry.refCount++;
			if (entry.data == null)
			{
				ResourceRef ref;
				if ((ref = resources.catalog.findRef("aFNT", id)) == null)
				{
					result = Result.NOT_FOUND;
				}
				else
				{
					BlobFont font = new BlobFont();
					if ((result = font.loadFont(ref.payload)).isError())
					{
						return result;
					}
					entry.data = font;
					return Result.OK;
				}
			}
		}
		return result;
	}

	/**
	 * At zero references the BlobFont is released before the entry's data is dropped.
	 */
	public final Result releaseFont(int id)
	{
		ResourceEntry entry;
		if ((entry = resources.findEntry("aFNT", id)) != null)
		{
			if (entry.refCount > 0)
			{
				entry.refCount--;
			}
			if (entry.refCount == 0)
			{
				if (entry.data != null)
				{
					((BlobFont)entry.data).release();
					entry.data = null;
				}
			}
		}
		return Result.OK;
	}

	// the last argument is the opacity (0-256); the colour before it is not used (glyphs are images)
	public final void drawText(String text, int fontId, int x, int y, int anchor, int color, int alpha)
	{
		// 255 is raised to 256 so that full opacity is exact on the 0-256 scale; every drawing
		// method here applies the same mapping.
		if (alpha == 255)
		{
			alpha = 256;
		}
		BlobFont font = resources.getFont(fontId);
		int penX = x;
		// anchor 1 centres the text, any other non-zero anchor right-aligns it
		if (anchor != 0)
		{
			int width = font.stringWidth(text);
			if (anchor == 1)
			{
				penX -= width / 2;
			}
			else
			{
				penX -= width;
			}
		}
		// Spaces advance by the font's space width only. Other characters advance by glyph width
		// plus spacing, so "AB" with a 6-pixel A and spacing 1 draws B at penX + 7. A character
		// without a glyph is drawn as 'X', and if that glyph is missing too, the character is
		// skipped without moving the pen.
		for (int i = 0; i < text.length(); ++i)
		{
			char ch;
			if ((ch = text.charAt(i)) == ' ')
			{
				penX += font.getSpaceWidth();
			}
			else
			{
				GlyphInfo glyph;
				if ((glyph = font.getGlyph(ch)) == null)
				{
					glyph = font.getGlyph('X');
				}
				if (glyph != null)
				{
					renderer.drawGlyph(glyph, penX, y, alpha);
					penX += glyph.getWidth() + font.getSpacing();
				}
			}
		}
	}

	public final void drawTextFont(String text, int fontId, int x, int y, int w, int align, int style, int alpha)
	{
		if (alpha == 255)
		{
			alpha = 256;
		}
		BlobFont font = resources.getFont(fontId);
		renderer.drawString(text, font, x, y, w, align, 0, alpha);
	}

	/**
	 * Draws line after line, each centred within maxWidth (align 1) and one line height below the
	 * last, until measureLine returns zero or less. After each line it skips spaces and tabs, then
	 * at most one newline.
	 */
	public final void drawWrappedText(String text, int fontId, int x, int y, int maxWidth, int maxHeight, int align, int alpha)
	{
		if (alpha == 255)
		{
			alpha = 256;
		}
		BlobFont font = resources.getFont(fontId);
		if (text == null || text.length() <= 0)
		{
			return;
		}
		int curY = y;
		int pos = 0;
		int textLen = text.length();
		for (;;)
		{
			int lineLen = measureLine(text, pos, maxWidth, fontId);
			if (lineLen <= 0)
			{
				break;
			}
			String linePortion = text.substring(pos, pos + lineLen);
			renderer.drawString(linePortion, font, x, curY, maxWidth, 1, 0, alpha);
			curY += font.getLineHeight();
			pos += lineLen;
			while (pos < textLen && (text.charAt(pos) == ' ' || text.charAt(pos) == '\t'))
			{
				++pos;
			}
			if (pos < textLen && text.charAt(pos) == '\n')
			{
				++pos;
			}
		}
	}

	public final int fontAscent(int fontId)
	{
		BlobFont font;
		if ((font = resources.getFont(fontId)) != null)
		{
			return font.getAscent();
		}
		return 0;
	}

	public final int fontLeading(int fontId)
	{
		BlobFont font;
		if ((font = resources.getFont(fontId)) != null)
		{
			return font.getLineHeight();
		}
		return 0;
	}

	public final int textWidth(int fontId, String text)
	{
		BlobFont font;
		if ((font = resources.getFont(fontId)) != null)
		{
			return font.stringWidth(text);
		}
		return 0;
	}

	/**
	 * Returns 0 when the font is not loaded, which also ends drawWrappedText's loop.
	 */
	public final int measureLine(String text, int startPos, int maxWidth, int fontId)
	{
		BlobFont font;
		if ((font = resources.getFont(fontId)) != null)
		{
			return font.measureLine(text, startPos, maxWidth, false);
		}
		return 0;
	}

	public final int fitText(String text, int fontId, int maxWidth, Rect2 textRect)
	{
		BlobFont font;
		if ((font = resources.getFont(fontId)) != null)
		{
			return font.measureWrapped(text, maxWidth, textRect);
		}
		return 0;
	}

	public final int countLines(String text, int fontId, int maxWidth, Rect2 textRect)
	{
		BlobFont font;
		if ((font = resources.getFont(fontId)) != null)
		{
			return font.countLines(text, maxWidth, textRect);
		}
		return 0;
	}

	public final void fillRect(Rect2 rect, int style, int alpha, int color)
	{
		if (alpha == 255)
		{
			alpha = 256;
		}
		renderer.fillRect(color, rect.origin.x, rect.origin.y, rect.size.x, rect.size.y, alpha);
	}

	public final void fillRegion(int x, int y, int w, int h, int style, int alpha, int color)
	{
		if (alpha == 255)
		{
			alpha = 256;
		}
		renderer.fillRect(color, x, y, w, h, alpha);
	}

	public final void drawRectFrame(Rect2 rect, int thickness, int alpha, int color)
	{
		drawFrame(rect.origin.x, rect.origin.y, rect.size.x, rect.size.y, thickness, alpha, color);
	}

	/**
	 * Draws four strips of the given thickness inside the rectangle: the left and right edges at
	 * full height and the top and bottom at full width, so the corners are filled twice.
	 */
	public final void drawFrame(int x, int y, int w, int h, int thickness, int alpha, int color)
	{
		if (alpha == 255)
		{
			alpha = 256;
		}
		renderer.fillRect(color, x, y, thickness, h, alpha);
		renderer.fillRect(color, (x + w) - thickness, y, thickness, h, alpha);
		renderer.fillRect(color, x, y, w, thickness, alpha);
		renderer.fillRect(color, x, (y + h) - thickness, w, thickness, alpha);
	}

	public final Bitmap getImage()
	{
		GameEngine app;
		if ((app = (GameEngine)lookup(1)) == null)
		{
			return null;
		}
		return ((GameMidlet)app.owner).getImage();
	}

	public final void drawCurrentImage()
	{
		GameEngine app;
		if ((app = (GameEngine)lookup(1)) == null)
		{
			return;
		}
		renderer.drawBitmap(((GameMidlet)app.owner).getImage(), 0, 0, 256);
	}

	public final void invalidate(Rect2 clip)
	{
		renderer.invalidate(clip);
	}

	private void applyClip()
	{
		if (clipRect != null)
		{
			renderer.setClip(clipRect);
		}
		else
		{
			renderer.clearClip();
		}
	}

	/**
	 * When a clip region is set, the requested clip is intersected with it, so drawing stays
	 * inside that region; otherwise the clip is used as given. resetClip restores the region
	 * alone.
	 */
	public final void setClip(Rect2 clip)
	{
		if (clipRect != null)
		{
			Rect2 newClip = clip.intersect(clipRect);
			renderer.setClip(newClip);
		}
		else
		{
			renderer.setClip(clip);
		}
	}

	public final void clipArea(int x, int y, int w, int h)
	{
		setClip(new Rect2(x, y, w, h));
	}

	public final void resetClip()
	{
		applyClip();
	}

	/**
	 * Like setClip, except that the intersected case goes through restrictClip rather than
	 * setClip.
	 */
	public final void setClipBounds(int x, int y, int w, int h)
	{
		Rect2 clip = new Rect2(x, y, w, h);
		if (clipRect != null)
		{
			Rect2 newClip = clip.intersect(clipRect);
			renderer.restrictClip(newClip);
		}
		else
		{
			renderer.setClip(clip);
		}
	}

	public final void flush()
	{
		renderer.flush();
	}

	/**
	 * Packs 8-bit channels into 16-bit 5-6-5 RGB by dropping low bits: (255, 128, 64) gives 0xF800
	 * | 0x0400 | 0x0008 = 0xFC08. Inputs are expected in 0..255; larger values spill into
	 * neighbouring bits.
	 */
	public static int packRgb(int r, int g, int b)
	{
		return ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
	}

	/**
	 * Width of the engine owner's screen image, or 0 when no engine is found.
	 */
	public final int getImageWidth()
	{
		GameEngine app;
		if ((app = (GameEngine)lookup(1)) == null)
		{
			return 0;
		}
		return ((GameMidlet)app.owner).getImage().getWidth();
	}

	public final int getImageHeight()
	{
		GameEngine app;
		if ((app = (GameEngine)lookup(1)) == null)
		{
			return 0;
		}
		return ((GameMidlet)app.owner).getImage().getHeight();
	}

	public final int getVariantMask()
	{
		return variantMask;
	}

	/**
	 * A non-null area is copied. Unless everything is marked, the current grid then becomes a
	 * TileGrid holding only the bits of baseGrid inside the area. That copy has its own mask array
	 * but shares the rectangle list, so marks made while clipped do not reach baseGrid. Null
	 * restores baseGrid. In both cases the renderer clip is reapplied.
	 */
	public final void setClipRegion(Rect2 clipArea)
	{
		if (clipArea != null)
		{
			clipRect = new Rect2(clipArea);
			if (!grid.allMarked)
			{
				grid = new TileGrid(baseGrid, clipArea, this);
			}
		}
		else
		{
			clipRect = null;
			grid = baseGrid;
		}
		applyClip();
	}

	// Accessors used by TileGrid
	static int columnOf(TileLayer l, int x) { return l.columnIndex(x); }
	/**
	 * Like columnOf, this uses the grid current at call time; inside setClipRegion, that is still
	 * the grid about to be replaced.
	 */
	static int rowOf(TileLayer l, int y) { return l.rowIndex(y); }
	static int[] getBitMasks() { return bitMasks; }
}
