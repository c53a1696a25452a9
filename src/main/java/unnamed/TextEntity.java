package unnamed;

public final class TextEntity extends Entity {
	public String text;
	public int color;
	public int size;
	public int style;
}
