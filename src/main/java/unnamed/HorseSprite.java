/*
 * Moves one horse sprite along its track row in four timed legs and paints its row, repainting
 * through the owning bet screen. start stores the four leg durations and flags, and sets state 1.
 * From state 2, each tick adds clamped clock time to timer, cycles the running frame and moves x
 * across a 35-pixel leg; when a leg's time runs out, timer restarts and the state advances through
 * 3, 4 and 5 to 6. drawFrame marks the sprite's rectangle dirty before and after every move so the
 * old and new positions are both repainted. loadState and sync carry the fields through a
 * SettingsNode child named "horse" plus the index.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class HorseSprite extends Component
   
{
	private GameScreen game;
	private BetScreen2 screen;
	int id;
	int x;
	int nameIndex;
	int odds;
	private int timeTo1;
	private int timeTo2;
	private int timeTo3;
	private int timeTo4;
	int state;
	int timer;
	int stoppedBlob;
	int curBlob;
	boolean showName;
	private boolean winner;

	public HorseSprite(Component parent)
    
	{
		super(parent);
		setName("horse");
		game = (GameScreen) lookup(1);
		screen = (DerbyScreen) lookup(1002);
		game.ui.forms.findForm(1190);
	}

	final void start(int time1, int time2, int time3, int time4, boolean show,
			boolean win)
	{           		
		timeTo1 = time1;
		timeTo2 = time2;
		timeTo3 = time3;
	    timeTo4 = time4;
		showName = show;
		winner = win;
		state = 1;
	}

	final Result tick()
    
	{         
        // Time only accumulates here; a leg ends on the first tick where timer exceeds that leg's
        // duration, and that tick resets timer to 0 instead of moving the sprite.
        timer += game.clock.clampCount(0,20);
		if (timer > 0)
		{	
			// States 0, 1 and 7 hold the frame still. Otherwise curBlob cycles from stoppedBlob+1
			// to stoppedBlob+8; with stoppedBlob 100 it runs 101..108, and reaching 109 wraps it
			// to 101.
			if (state != 0 && state != 1 && state != 7	)
			{
				curBlob++;
				if (curBlob >= stoppedBlob + 9)
					curBlob = stoppedBlob + 1;
			} 
			switch (state) 
			{
			case 2:
				if (timer <= timeTo1)
				{	
					drawFrame();
					// Leg one spans x 17 to 52. With timeTo1 70 and timer 35, x = 17 + 1225/70 =
					// 34. A duration of zero throws ArithmeticException once its state is reached.
					x = 17 + 35 * timer / timeTo1;
					drawFrame();
				} else {

					timer = 0;
					state = 3;
				}
				break;
			case 3:
				if (timer <= timeTo2)
				{	
					drawFrame();
					x = 52 + 35 * timer / timeTo2;
					drawFrame();
				} else {

					timer = 0;
					state = 4;
				}
				break;
			case 4:
				if (timer <= timeTo3)
				{	
					drawFrame();
					x = 87 + 35 * timer / timeTo3;
					drawFrame();
				} else {

					timer = 0;
					state = 5;
				}
				break;
			case 5:
				if (timer <= timeTo4)
				{	
					// For the winning horse, the finish is flagged on the derby view during the
					// last 30 time units of the final leg.
					if (winner && timeTo4 - timer <= 30)
			        { 
						((DerbyGame) screen.view).drawFinish = true;
					} 
					drawFrame();
					x = 122 + 35 * timer / timeTo4;
					drawFrame();
				} else
			    {
					drawFrame();
					// Overshooting the last leg snaps x to 157 before state 6, so the tick that
					// changes state still ends at the post.
					x = 122 + 35;
					drawFrame();
					timer = 0;
					state = 6;
				}
				break;
			case 6:
				drawFrame();
				// In state 6 the horse keeps going past 157 at the last leg's pace, and isActive
				// now reports false.
				x = 157 + 35 * timer / timeTo4;
				drawFrame();
				break;
			default:
				break;
        	}
		}
		return Result.DONE;
	}

	final Result draw() 
    
	{
		// States 0 and 7 use a 160-wide rectangle starting 4 pixels left, which covers the number
		// and text row; racing states cover only the 37-pixel sprite. drawFrame marks the same
		// rectangles.
		if ((state == 0 || state == 7)
				? screen.isAreaVisible(x - 4, (36 + 13 * id), 160, 27)
				: screen.isAreaVisible(x, (36 + 13 * id), 37, 27)) 
		{
			int y = 36 + 13 * id;
			screen.drawImage(curBlob, x, y, 0, 255);
			// The && binds first, so state 0 always shows the text, while state 7 shows it only
			// when showName is set.
			if (state == 0 || state == 7 && showName)
		    { 
				y += 8;
				String string = "" + (id + 1);
				(screen).drawText(string, x - 4, y, 10, 0, 0, 255);
				// The name goes 39 pixels right of the horse, or in the fixed column 109 on the
				// result row (state 7). The odds, for example "5:1", go 82 pixels further in state
				// 0, and the winner image goes 20 pixels beyond that.
				int textX = x + 39;
				if (state == 7)
					textX = 109;
				String name = Resources.getString(nameIndex);
				(screen).drawText(name, textX, y, 75, 0, 0, 255);
				textX += 82;
				if (state == 0) 
				{
					String oddsText = "" + odds + ":1";
					(screen).drawText(oddsText, textX, y, 15, 2, 0, 255);
				} 
				textX += 20;
				if (state == 7 && winner)
					(screen).drawImage(2075, textX, y, 0,
							255);
			} 
		} 
		return Result.DONE;
	}

	final void drawFrame() 
    
	{         
		if (state == 0 || state == 7)
			screen.markArea(x - 4, (36 + 13 * id),
							  160, 27);
		else
			screen.markArea(x, (36 + 13 * id),
						   37, 27);
	}
	
	
	public final boolean isActive()
	{	
		if (state != 6)
			return true;
		return false;
	}

	protected final Result loadState(SettingsNode node) 
    
	{
		id = node.getInt("m_ID", id, 0);
		nameIndex = node.getInt("m_nameString", nameIndex, 0);
		odds = node.getInt("m_odds", odds, 0);
		timeTo1
			= node.getInt("m_timeTo1", timeTo1, 0);
		timeTo2
			= node.getInt("m_timeTo2", timeTo2, 0);
		timeTo3
			= node.getInt("m_timeTo3", timeTo3, 0);
		timeTo4
			= node.getInt("m_timeTo4", timeTo4, 0);
		state = node.getInt("m_curState", state, 0);
		int diff = 0;
		// The horse's position is carried as distX, its distance from the start line at 17, and x
		// is rebuilt from it below.
		int distX = node.getInt("distX", x - 17, 0);
		// In mode 1, the current timer is offered as the default for "diff"; in mode 0, the value
		// read back becomes timer.
		if (node.getMode() == 1) 
		{
			if (game == null)
				game = (GameScreen) lookup(1);
			diff = timer;
		} 
		diff = node.getInt("diff", diff, 0);
		if (node.getMode() == 0) 
		{
			if (game == null)
				game = (GameScreen) lookup(1);
			timer = diff;
			x = 17 + distX;
		} 
		stoppedBlob
			= node.getInt("m_stoppedBlob", stoppedBlob, 0);
		curBlob = node.getInt("m_curBlob", curBlob, 0);
		showName = node.getBoolean("m_showName", showName, false);
		winner
			= node.getBoolean("m_winner", winner, false);
		return Result.DONE;
	}

	// The horse's state lives in its own child node of the table's node.
	final void sync(SettingsNode parent, int i)
	{
		SettingsNode node = parent.openChild("horse" + i, 1);
		node.setMode(parent.getMode());
		loadState(node);
	}
}
