package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class RaceScreen extends Form
   
{
	private GameScreen game;
	private HorseState[] horses;
	private int startTime;

	public RaceScreen()
    {
		game = (GameScreen) Component.getEngine();
		horses = new HorseState[2];
		RaceMenu rm = (RaceMenu) game.ui.forms.findForm(5000);
		CrapsTable ct = (CrapsTable) rm.view;
		ct.gameState = 2;
		horses[0] = new HorseState();
		horses[1] = new HorseState();
		ct.setDice(0,horses[0].place,horses[0].finish,horses[0].pos);
		ct.setDice(1,horses[1].place,horses[1].finish,horses[1].pos); 
	}

	public final Result load(int i, Object o)
    {	
		game = (GameScreen) lookup(1);
		RaceMenu rm = (RaceMenu) game.ui.forms.findForm(5000);
		CrapsTable ct = (CrapsTable) rm.view;

		super.load(i, o);
		int place0 = Clock.random(6) + 1;
		int place1 = Clock.random(6) + 1;
		int spriteHeight = TileLayer.spriteHeight(2402);
		int travel = canvas.getImageWidth() - TileLayer.spriteWidth(2402);
		Clock.random(100);
		int spread = spriteHeight + spriteHeight / 2;
		int finish = game.toY(77);
		int offset = Clock.random(game.toY(79 - (spread + spriteHeight)));
		if (ct.getBetAmount(39) == 0)
			finish += offset;
		int secondPos = finish + game.toY(spriteHeight + Clock.random(spriteHeight / 2));
		int finishRange = game.toX(51 - TileLayer.spriteWidth(2402));
		if (ct.getBetAmount(36) != 0)
			finishRange = game.toX(29 - TileLayer.spriteWidth(2402));
		
		horses[0].distance = game.toX(travel);
		horses[0].pos = finish;
		horses[0].finish = Clock.random(finishRange);
		horses[0].origin = horses[0].pos;
		horses[0].place = place0;
		horses[0].frame = 2402 + Clock.random(7);
		horses[0].active = true;
		horses[0].finished = false;
		horses[0].duration = 100 + Clock.random(50);
		
		horses[1].distance = horses[0].distance;       
		horses[1].pos = secondPos;
		horses[1].finish = Clock.random(finishRange);
		horses[1].origin = horses[1].pos;
		horses[1].place = place1;
		horses[1].frame = 2402 + Clock.random(7);
		horses[1].active = true;
		horses[1].finished = false;
		horses[1].duration = 75  + Clock.random(75);
		
		
		startTime = Clock.now();
		game.sound.play(4013);
		return Result.DONE;
	}

	public final Result handleEvent(PointEvent event)
    {	
		return Result.IGNORED;
	}

	// Clears the screen areas at the current and starting positions of both dice
	private void updateLayout() {
		int width = TileLayer.spriteWidth(2402);
		int height = TileLayer.spriteHeight(2402);
		clearArea(game.fromX(horses[0].distance), game.fromY(horses[0].pos),
				width, height);
		clearArea(game.fromX(horses[1].distance), game.fromY(horses[1].pos),
				width, height);
		clearArea(game.fromX(horses[0].distance),
				game.fromY(horses[0].origin), width, height);
		clearArea(game.fromX(horses[1].distance),
				game.fromY(horses[1].origin), width, height);     
	}

	protected final Result handleKey(CharEvent keyevent)
    { 	
		return Result.IGNORED;
	}

	protected final Result update()
   {	
        RaceMenu rm = (RaceMenu) game.ui.forms.findForm(5000);
		CrapsTable ct = (CrapsTable) rm.view;
		PlayerData pd = (PlayerData) game.ui.forms.findForm(1190);
		int elapsed = Clock.now() - startTime;
		int steps = 0;
		int moved = 0;
		int stopped = 0;
		updateLayout();                
		for (int h = 0; h < 2; h++) { 
			int target = (game.toX(canvas.getImageWidth()) 
					+ horses[h].finish); 
			if (horses[h].active && pd.settings.craps.animations)
		    {	
				if (!horses[h].finished)
				{
					int step = ((target 
							- ((game.toX(canvas.getImageWidth())) 
									- horses[h].distance))
							* elapsed / horses[h].duration); 
					horses[h].distance -= step; 
					if (horses[h].distance <= 0) 
				    { 
						horses[h].distance = 0;
						horses[h].finished = true;
						javax.microedition.lcdui.Display.getDisplay(game.getOwner()).vibrate(50);
						game.sound.play(4038);
					}
					if (horses[h].pos 
							== horses[h].origin + game.fromY(2))
						game.sound.play(4037);
				} else {
					int step = ((target 
							- ((game.toX(canvas.getImageWidth())) 
									+ horses[h].distance))
							* elapsed / horses[h].duration); 
					horses[h].distance += step; 
					if (horses[h].distance >= horses[h].finish 
							|| step < game.toX(1)) {
						horses[h].distance = horses[h].finish;
						horses[h].active = false;
						game.sound.play(4037);
					} 
					horses[h].pos 
						= horses[h].origin + game.fromY(2);
				} 
				horses[h].frame++; 
				if (horses[h].frame > 2409)
					horses[h].frame = 2402; 
		    }
		} 
		
		if (!horses[0].active && !horses[1].active || !pd.settings.craps.animations)
		{
			ct.gameState = 4;
			ct.setDice(0, horses[0].place, horses[0].finish,
					horses[0].pos);
			ct.setDice(1, horses[1].place, horses[1].finish,
					horses[1].pos); 
			markClosed(); 
		} 
		updateLayout();
		return Result.HANDLED;
	}

	protected final Result draw()
    { 	
        RaceMenu rm = (RaceMenu) game.ui.forms.findForm(5000);
		rm.redraw();
		return Result.HANDLED;
	}

	protected final Result drawForeground() {
        int[] xs = {0,0};
        int[] ys = {0,0};
        int[] frames = {0,0};
		for (int h = 0; h < 2; h++) {
			xs[h] = game.fromX(horses[h].distance);
			ys[h] = game.fromY(horses[h].pos);
			if (horses[h].active)
				frames[h] = horses[h].frame;
			else
				frames[h]
						= (2410 + (horses[h].place - 1));
		} 
		drawImage(frames[0], xs[0], ys[0], 0, 255);
		drawImage(frames[1], xs[1], ys[1], 0, 255);
		return Result.HANDLED;
	}
}
