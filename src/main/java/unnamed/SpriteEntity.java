package unnamed;

public final class SpriteEntity extends Entity {
	public String label;
	public int xValues[];
	public int yValues[];
	public int zValues[];
	public int count;
	public int speed;
	public int delay;
	public int phase;
	public int priority;

	public SpriteEntity() {
		xValues = new int[3];
		yValues = new int[3];
		zValues = new int[3];
	}
}
