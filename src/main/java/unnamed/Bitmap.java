package unnamed;

import javax.microedition.lcdui.Image;

/** An image: a plane (aPLN record, the bytes of a PNG) or the back buffer. */
public final class Bitmap {
	Image image;

	Bitmap() {
	}

	/** Makes a mutable image, white, of the given size. */
	Bitmap(int width, int height) {
		image = Image.createImage(width, height);
	}

	/** Reads the PNG bytes of an aPLN record. */
	final Result load(byte[] data) {
		try {
			image = Image.createImage(data, 0, data.length);
		} catch (IllegalArgumentException e) {
			return Result.INVALID;
		}
		return Result.OK;
	}

	public final int getWidth() {
		return image.getWidth();
	}

	public final int getHeight() {
		return image.getHeight();
	}
}
