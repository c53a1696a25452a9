/*
 * Plays the dice roll for the craps table as a form drawn over it. load gives both dice random
 * values, rows, rest positions and durations, starts the clock and plays the roll sound. Each
 * update moves every active die left until it hits x 0, then back right until it reaches restX.
 * Once both dice stop, or animations are off, the final values and positions go to the table with
 * gameState 4 and the form closes. draw repaints the table through the menu, and drawForeground
 * puts the dice on top.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class RaceScreen extends Form
   
{
	private GameScreen game;
	private HorseState[] dice;
	private int startTime;

	public RaceScreen()
    {
		game = (GameScreen) Component.getEngine();
		dice = new HorseState[2];
		RaceMenu menu = (RaceMenu) game.ui.forms.findForm(5000);
		// The constructor needs the craps form 5000 and its view to exist already. Setting
		// gameState 2 and seeding both table dice from zero-valued states happen before load runs.
		CrapsTable craps = (CrapsTable) menu.view;
		craps.gameState = 2;
		dice[0] = new HorseState();
		dice[1] = new HorseState();
		craps.setDice(0,dice[0].value,dice[0].restX,dice[0].y);
		craps.setDice(1,dice[1].value,dice[1].restX,dice[1].y); 
	}

	public final Result load(int i, Object o)
    {	
		game = (GameScreen) lookup(1);
		RaceMenu menu = (RaceMenu) game.ui.forms.findForm(5000);
		CrapsTable craps = (CrapsTable) menu.view;

		super.load(i, o);
		int value0 = Clock.random(6) + 1;
		int value1 = Clock.random(6) + 1;
		int spriteHeight = TileLayer.spriteHeight(2402);
		int travel = canvas.getImageWidth() - TileLayer.spriteWidth(2402);
		Clock.random(100);
		int spread = spriteHeight + spriteHeight / 2;
		int firstY = game.toY(77);
		// The first die's row is shifted down by a random amount only when bet 39 holds nothing.
		int offset = Clock.random(game.toY(79 - (spread + spriteHeight)));
		if (craps.getBetAmount(39) == 0)
			firstY += offset;
		int secondY = firstY + game.toY(spriteHeight + Clock.random(spriteHeight / 2));
		int finishRange = game.toX(51 - TileLayer.spriteWidth(2402));
		// A nonzero bet 36 narrows the range for the dice's random rest positions from 51 to 29,
		// less the sprite width.
		if (craps.getBetAmount(36) != 0)
			finishRange = game.toX(29 - TileLayer.spriteWidth(2402));
		
		dice[0].x = game.toX(travel);
		dice[0].y = firstY;
		dice[0].restX = Clock.random(finishRange);
		dice[0].startY = dice[0].y;
		dice[0].value = value0;
		dice[0].frame = 2402 + Clock.random(7);
		dice[0].active = true;
		dice[0].bounced = false;
		dice[0].duration = 100 + Clock.random(50);
		
		dice[1].x = dice[0].x;       
		dice[1].y = secondY;
		dice[1].restX = Clock.random(finishRange);
		dice[1].startY = dice[1].y;
		dice[1].value = value1;
		dice[1].frame = 2402 + Clock.random(7);
		dice[1].active = true;
		dice[1].bounced = false;
		// The second die's duration, 75 plus up to 74, can be shorter than the first's, 100 plus
		// up to 49, so the two dice usually arrive at different times.
		dice[1].duration = 75  + Clock.random(75);
		
		
		startTime = Clock.now();
		game.sound.play(4013);
		return Result.DONE;
	}

	public final Result handleEvent(PointEvent event)
    {	
		return Result.IGNORED;
	}

	// Clears the screen areas at the current and starting positions of both dice
	private void clearDiceAreas() {
		int width = TileLayer.spriteWidth(2402);
		int height = TileLayer.spriteHeight(2402);
		markArea(game.fromX(dice[0].x), game.fromY(dice[0].y),
				width, height);
		markArea(game.fromX(dice[1].x), game.fromY(dice[1].y),
				width, height);
		markArea(game.fromX(dice[0].x),
				game.fromY(dice[0].startY), width, height);
		markArea(game.fromX(dice[1].x),
				game.fromY(dice[1].startY), width, height);     
	}

	protected final Result handleKey(CharEvent keyevent)
    { 	
		return Result.IGNORED;
	}

	protected final Result update()
   {	
        RaceMenu menu = (RaceMenu) game.ui.forms.findForm(5000);
		CrapsTable craps = (CrapsTable) menu.view;
		PlayerData player = (PlayerData) game.ui.forms.findForm(1190);
		int elapsed = Clock.now() - startTime;
		// The dirty areas are marked both before and after moving, so the old and new positions of
		// each die, and its starting row, are repainted.
		clearDiceAreas();                
		for (int h = 0; h < 2; h++) { 
			int target = (game.toX(canvas.getImageWidth()) 
					+ dice[h].restX); 
			if (dice[h].active && player.settings.craps.animations)
		    {	
				if (!dice[h].bounced)
				{
					// Target minus the distance from the right edge reduces to (restX + x) scaled
					// by elapsed/duration. With restX 10, x 200, elapsed 5 and duration 100, the
					// step is 210*5/100 = 10. Elapsed counts from startTime, so the steps grow
					// over time.
					int step = ((target 
							- ((game.toX(canvas.getImageWidth())) 
									- dice[h].x))
							* elapsed / dice[h].duration); 
					dice[h].x -= step; 
					if (dice[h].x <= 0) 
				    { 
						dice[h].x = 0;
						dice[h].bounced = true;
						javax.microedition.lcdui.Display.getDisplay(game.getOwner()).vibrate(50);
						game.sound.play(4038);
					}
					if (dice[h].y 
							== dice[h].startY + game.fromY(2))
						game.sound.play(4037);
				} else {
					// This reduces to (restX - x) * elapsed / duration. The die settles at restX
					// when it reaches it, or when the step falls below one unit so it would barely
					// move.
					int step = ((target 
							- ((game.toX(canvas.getImageWidth())) 
									+ dice[h].x))
							* elapsed / dice[h].duration); 
					dice[h].x += step; 
					if (dice[h].x >= dice[h].restX 
							|| step < game.toX(1)) {
						dice[h].x = dice[h].restX;
						dice[h].active = false;
						game.sound.play(4037);
					} 
					dice[h].y 
						= dice[h].startY + game.fromY(2);
				} 
				// Moving dice cycle through frames 2402 to 2409.
				dice[h].frame++; 
				if (dice[h].frame > 2409)
					dice[h].frame = 2402; 
		    }
		} 
		
		// The && binds first, so the roll ends when both dice have stopped or as soon as
		// animations are off. With animations off, the dice skip movement and are handed over at
		// their rest positions on the first update.
		if (!dice[0].active && !dice[1].active || !player.settings.craps.animations)
		{
			craps.gameState = 4;
			craps.setDice(0, dice[0].value, dice[0].restX,
					dice[0].y);
			craps.setDice(1, dice[1].value, dice[1].restX,
					dice[1].y); 
			markClosed(); 
		} 
		clearDiceAreas();
		return Result.HANDLED;
	}

	protected final Result draw()
    { 	
        RaceMenu menu = (RaceMenu) game.ui.forms.findForm(5000);
		menu.redraw();
		return Result.HANDLED;
	}

	protected final Result drawForeground() {
        int[] xs = {0,0};
        int[] ys = {0,0};
        int[] frames = {0,0};
		for (int h = 0; h < 2; h++) {
			xs[h] = game.fromX(dice[h].x);
			ys[h] = game.fromY(dice[h].y);
			// A stopped die shows its face frame 2410 + value - 1; for example, value 4 shows
			// 2413.
			if (dice[h].active)
				frames[h] = dice[h].frame;
			else
				frames[h]
						= (2410 + (dice[h].value - 1));
		} 
		drawImage(frames[0], xs[0], ys[0], 0, 255);
		drawImage(frames[1], xs[1], ys[1], 0, 255);
		return Result.HANDLED;
	}
}
