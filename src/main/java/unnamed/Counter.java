/*
 * Records the creation time and a count that starts at zero; clampCount reads the count back
 * bounded to a range.
 */
package unnamed;

/**
 * Tracks elapsed game time and base count values.
 */
public final class Counter extends Component
{
	int startTime;
	int count;
	int lastTick;
	int elapsed;
	int secondsDelta;
	int lastSeconds;

	public Counter(Component parent)
	{
		super(parent);
		setType(3);
		startTime = Clock.now();
		count = 0;
		lastTick = Clock.now();
		elapsed = 0;
	}

	public final int getCount()
	{
		return count;
	}

	/**
	 * Leaves count unchanged; with count 7, bounds 0 and 5 give 5 and bounds 9 and 12 give 9.
	 */
	public final int clampCount(int minCount, int maxCount)
	{
		if (count < minCount)
		{
			return minCount;
		}
		if (count > maxCount)
		{
			return maxCount;
		}
		return count;
	}
}
