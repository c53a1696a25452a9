/*
 * Reports loading progress as the smaller of two shares: the steps finished out of those
 * registered through addSteps and step, and the time since construction or restart measured
 * against a fixed duration. getPercent derives the frame size and duration on its first call, so
 * buildIndicator and hasElapsed call it before using them. buildIndicator turns the percentage
 * into a column and a fade opacity. step runs the subclass's onTick while holding the lock of the
 * engine's owner.
 */
package unnamed;

/**
 * Abstract loading progress indicator. Subclasses implement onTick(),
 * which is called when a step completes. The indicator computes position
 * and opacity from completion percentage and elapsed time.
 */
public abstract class Ticker extends Component
{
	private int totalSteps;
	private int doneSteps;
	private int startTime      = Clock.now();
	private int trackLength    = 250;
	protected int pitch        = 25;
	protected int margin       = 25;
	protected int columns      = 1;
	private int frameSize      = -1;
	private int duration       = -1;
	private boolean complete   = false;
	protected TileLayer canvas = Component.getTileLayer();

	/**
	 * Taking the minimum keeps progress from running ahead of either the work or the clock. With
	 * the defaults, frameSize is 300 and duration is 300. Three of four steps done (75) after 150
	 * time units (50) gives 50. With no steps registered the step share counts as 100, and
	 * complete forces the time share to 100.
	 */
	protected final int getPercent()
	{
		if (frameSize == -1)
		{
			frameSize = trackLength + margin * 2;
			duration = frameSize * columns + (columns - 1) * pitch;
		}
		int doneRatio = totalSteps == 0 ? 100 : doneSteps * 100 / totalSteps;
		int timeRatio = (Clock.now() - startTime) * 100 / duration;
		if (complete)
		{
			timeRatio = 100;
		}
		if (timeRatio > 100)
		{
			timeRatio = 100;
		}
		return doneRatio > timeRatio ? timeRatio : doneRatio;
	}

	protected abstract void onTick();

	public Ticker(Component parent)
	{
		super(parent);
		canvas = Component.getTileLayer();
		totalSteps = 0;
		doneSteps = 0;
		canvas = null;
		complete = Component.currentEngine.stopRequested;
	}

	public final void restart()
	{
		startTime = Clock.now();
	}

	/**
	 * Position is a column index, not pixels. Opacity fades in over the first margin and out over
	 * the last. With one column and the defaults, 5 percent gives relativePosition 16 and opacity
	 * 163, while 50 percent gives 162 and full 255.
	 */
	protected final Indicator buildIndicator()
	{
		Indicator indicator = new Indicator(this);
		int ticksPercent = getPercent();
		int column = ticksPercent * columns / 100;
		int columnPercent = column * 100 / columns;
		int offset = (ticksPercent - columnPercent) * 100 / (100 / columns);
		int relativePosition = offset * (frameSize + pitch) / 100;
		if (relativePosition < margin)
		{
			indicator.setOpacity((int)(relativePosition * 255L / margin));
		}
		else if (relativePosition > frameSize)
		{
			indicator.setOpacity(0);
		}
		else if (relativePosition > frameSize - margin)
		{
			indicator.setOpacity((int)((frameSize - relativePosition) * 255L / margin));
		}
		else
		{
			indicator.setOpacity(255);
		}
		indicator.setPosition(column);
		return indicator;
	}

	public final void complete()
	{
		complete = true;
	}

	protected final boolean isDone()
	{
		return complete;
	}

	public abstract Result begin();

	/**
	 * True once the whole duration has passed, or once complete() has been called and every
	 * registered step is done.
	 */
	public final boolean hasElapsed()
	{
		getPercent(); // works out the duration if no frame has yet
		if (Clock.now() - startTime >= duration || complete && doneSteps == totalSteps)
		{
			return true;
		}
		return false;
	}

	public abstract Result end();

	public final void addSteps(int steps)
	{
		totalSteps += steps;
	}

	/**
	 * doneSteps never exceeds totalSteps, and onTick runs only when an engine with an owner
	 * exists.
	 */
	public final void step()
	{
		++doneSteps;
		if (doneSteps > totalSteps)
		{
			doneSteps = totalSteps;
		}
		GameEngine app;
		if ((app = Component.currentEngine) != null && app.owner != null)
		{
			synchronized (app.owner)
			{
				onTick();
			}
		}
	}
}
