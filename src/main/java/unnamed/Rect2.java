package unnamed;

public final class Rect2
{
    int x;
    int y;
    int width;
    int height;
}
