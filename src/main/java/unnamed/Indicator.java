package unnamed;

/** Value object for position and opacity of a Ticker progress indicator. */
public final class Indicator
{
	private int position = 0;
	private int opacity  = 0;

	/**
	 * The Ticker argument is not kept; position and opacity stay zero until set.
	 */
	protected Indicator(Ticker outer)
	{
	}

	public final int getPosition()
	{
		return position;
	}

	public final int getOpacity()
	{
		return opacity;
	}

	public final void setPosition(int pos)
	{
		position = pos;
	}

	public final void setOpacity(int level)
	{
		opacity = level;
	}
}
