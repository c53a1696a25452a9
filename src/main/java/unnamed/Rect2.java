package unnamed;

public final class Rect2 {
  /** Point, where first frame pixel is located */
  public Point      origin = new Point();

  /**
   *  NOTE: size.x and size.y are not last pixel positions, but 
   *        actual width and height of frame, or may be called size of frame.
   */
  public Point      size = new Point();

  /** Default constructor */
  public Rect2() {
  }

  /**
   * Constructor
   * @param x x pos
   * @param y y pos
   * @param w width
   * @param h height
   */
  public Rect2(final int x, final int y, final int w, final int h) {
    this.origin.x = x;
    this.origin.y = y;
    this.size.x = w;
    this.size.y = h;
  }

  /**
   * Copy constructor
   * @param item original item
   */
  public Rect2(final Rect2 item) {
    // Copies values into this object's own Points, so later changes to item do not affect it.
    this.origin.x = item.origin.x;
    this.origin.y = item.origin.y;
    this.size.x = item.size.x;
    this.size.y = item.size.y;
  }

  /**
   * Finds intersection rectangle
   * 
   * @param other
   *            rectangle to intersect
   * @return resulting rectangle
   */
  public final Rect2 intersect(final Rect2 other) {
    // Works on a copy, so neither rectangle changes. Example: (0,0,10,10) with (5,5,10,10) gives
    // (5,5,5,5). If either size goes negative both become 0, while origin keeps its clipped
    // values.
    final Rect2 result = new Rect2(this);

    if (other.origin.x > result.origin.x) {
      result.size.x -= other.origin.x - result.origin.x;
      result.origin.x = other.origin.x;
    }
    if (other.origin.y > result.origin.y) {
      result.size.y -= other.origin.y - result.origin.y;
      result.origin.y = other.origin.y;
    }
    if (other.origin.x + other.size.x < result.origin.x + result.size.x) {
      result.size.x = (other.origin.x + other.size.x) - result.origin.x;
    }
    if (other.origin.y + other.size.y < result.origin.y + result.size.y) {
      result.size.y = (other.origin.y + other.size.y) - result.origin.y;
    }
    if (result.size.x < 0 || result.size.y < 0) {
      result.size.x = 0;
      result.size.y = 0;
    }
    return result;
  }

  public final String toString() {
    // There is no separator before w and h, e.g. "x:1,y:2w:3h:4".
    return "x:" + this.origin.x + ",y:" + this.origin.y + "w:" + this.size.x + "h:" + this.size.y;
  }
}
