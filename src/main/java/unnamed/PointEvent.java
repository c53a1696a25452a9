package unnamed;

public class PointEvent extends Message {
	public int x;
	public int y;
}
