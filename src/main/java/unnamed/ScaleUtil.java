package unnamed;

/** Model units per screen pixel for a screen dimension. */
public final class ScaleUtil {
	public static int scaleFor(int pixels) {
		int scale = pixels / 240;
		return scale < 1 ? 1 : scale;
	}
}
