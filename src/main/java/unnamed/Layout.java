/*
 * Component with no parent that holds edge bounds, a four-entry corners array, size, scroll
 * position and an offset.
 */
package unnamed;

public final class Layout extends Component {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int corners[];
	public int width;
	public int height;
	public int scrollX;
	public int scrollY;
	public int offset;

	public Layout() {
		super(null);
		corners = new int[4];
	}
}
