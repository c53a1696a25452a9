package unnamed;

// One reel of the slot machine: a strip of 16 symbols (10 wild, 11 scatter; sprite 3200 + symbol)
// seen through three rows: above the pay line (y 24), on it (y 56) and below it (y 87).
public final class Reel extends Component
{
	private Form form;
	int x;
	int[] symbols = new int[16];	// the strip
	int[] order = new int[32];	// the stops a spin picks from (a stop listed twice comes twice as often)
	int position;			// the strip index on the pay line
	boolean spinning;
	private int startTime;	// Clock.now when the reel starts to turn
	private int target;		// the strip index it stops at

	public Reel(SlotGameScreen table)
	{
		super(table);
		setName("reel");
		form = (Form) lookup(1002);
	}

	/**
	 * Chooses the stop now, from the weighted order, so the reel's result is fixed before it
	 * turns.
	 */
	final void startSpin(int startTime)
	{
		this.startTime = startTime;
		target = order[Clock.random(32)];
		spinning = true;
	}

	// Turns one symbol a frame from the start time on, for one second.
	final Result update()
	{
		if (spinning)
		{
			int now = Clock.now();
			// Until the start time the reel stays still, so the reels can start at different
			// times; after it, it steps until startTime + 100.
			if (now >= startTime + 100)
				stop();
			else if (now >= startTime)
			{
				// Wraps from 15 back to 0.
				position = (position + 1) % 16;
				form.markArea(x, 24, 38, 94);
			}
		}
		return Result.OK;
	}

	final void stop()
	{
		// Only a turning reel jumps to its target; a stopped one keeps its position and is only
		// redrawn.
		if (spinning)
			position = target;
		spinning = false;
		form.markArea(x, 24, 38, 94);
	}

	final Result draw()
	{
		if (form.isAreaVisible(x, 24, 38, 94))
		{
			form.drawImage(3200 + getPrevSymbol(), x, 24, 0, 255);
			form.drawImage(3200 + getCurrentSymbol(), x, 56, 0, 255);
			form.drawImage(3200 + getNextSymbol(), x, 87, 0, 255);
		}
		return Result.OK;
	}

	final int getPrevSymbol()
	{
		// Adding 15 rather than subtracting 1 keeps the index from going negative: position 0
		// shows symbol 15 above the line.
		return symbols[(position + 15) % 16];
	}

	final int getCurrentSymbol()
	{
		return symbols[position];
	}

	final int getNextSymbol()
	{
		return symbols[(position + 1) % 16];
	}

	// Reel i keeps its state under keys ending in i in the table's node.
	final Result loadState(SettingsNode node, int i)
	{
		// The current values are the defaults, so a missing key leaves the field as it was.
		position = node.getInt("m_position" + i, position, 0);
		target = node.getInt("m_target" + i, target, 0);
		spinning = node.getBoolean("m_spinning" + i, spinning, false);
		return Result.OK;
	}
}
