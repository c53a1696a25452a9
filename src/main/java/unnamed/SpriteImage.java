/*
 * Wraps an lcdui Image, made blank at a given size, decoded from a byte range, or loaded from a
 * resource path with a leading slash added. createFromBytes returns null on any exception, and
 * loadFromResource returns null on an IOException.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class SpriteImage {

	Image image;

	private SpriteImage() {
	}

	public SpriteImage(int width, int height) {
		image = Image.createImage(width, height);
	}

	public final Image getImage() {
		return image;
	}

	public static SpriteImage createFromBytes(byte[] data, int offset, int length) {
		try {
			SpriteImage result = new SpriteImage();
			result.image = Image.createImage(data, offset, length);
			return result;
		} catch (Exception ex) {
			return null;
		}
	}

	public static SpriteImage loadFromResource(String resourcePath) {
		Image loaded = null;

		try {
			loaded = Image.createImage("/" + resourcePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (loaded == null) {
			return null;
		}

		SpriteImage result = new SpriteImage();
		result.image = loaded;
		return result;
	}
}
