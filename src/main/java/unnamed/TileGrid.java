/*
 * Holds one dirty-region grid: the image and cell sizes, a full-screen flag, one column bitmask
 * per row, and the rectangle list built from them. The copy constructor shares the source's list
 * but keeps only the bits that fall inside a clip area.
 */
package unnamed;

/** Grid data for the tile-based dirty-region system. */
final class TileGrid
{
	int width;
	int height;
	int cellWidth;
	int cellHeight;
	int[] cellMask = new int[20];
	boolean allMarked;
	ActionList rects = new ActionList();

	TileGrid()
	{
	}

	TileGrid(TileGrid source, Rect2 clipArea, TileLayer owner)
	{
		width = source.width;
		height = source.height;
		cellWidth = source.cellWidth;
		cellHeight = source.cellHeight;
		allMarked = source.allMarked;
		rects = source.rects;
		int left = TileLayer.columnOf(owner, clipArea.origin.x);
		int top = TileLayer.rowOf(owner, clipArea.origin.y);
		int right = TileLayer.columnOf(owner, clipArea.origin.x + clipArea.size.x);
		int bottom = TileLayer.rowOf(owner, clipArea.origin.y + clipArea.size.y);
		// Rows outside top to bottom stay zero in the new array.
		int mask = (TileLayer.getBitMasks()[right - left]) << left;
		for (int i = top; i <= bottom; ++i)
		{
			cellMask[i] = source.cellMask[i] & mask;
		}
	}
}
