package unnamed;

/**
 * Tracks elapsed game time and base count values.
 */
public final class Counter extends Env
{
	int startTime;
	int count;
	int lastTick;
	int elapsed;

	public Counter(Env parent)
	{
		super(parent);
		setType(3);
		startTime = Clock.now();
		count = 0;
		lastTick = Clock.ticks();
		elapsed = 0;
	}

	public final int getCount()
	{
		return count;
	}

	public final int clampCount(int minCount, int maxCount)
	{
		if (count < 0)
		{
			return 0;
		}
		if (count > maxCount)
		{
			return maxCount;
		}
		return count;
	}
}
