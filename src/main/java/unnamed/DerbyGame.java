/*
 * Runs a six-horse betting race in which the player picks a stake and then a horse, and startRace
 * settles the result from oddsTable before any animation starts. update() steps a state machine
 * held in curState: 0 waits for a bet, 1 waits for the start time, 2 scrolls fence, hazards,
 * obstacles and banner while the horses tick, 3 counts the win up on screen, and 4 pauses before
 * resetRace prepares the next field. The input handlers branch on the same curState. draw() mostly
 * repaints regions the other methods mark with markArea, and loadState restores the core race
 * fields and each horse.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class DerbyGame extends Behavior {
	private GameScreen session;

	private BetScreen2 screen;
	private PlayerData player;

	/**
	 * Only values 0 to 4 are used; onEvent, onKeyPress and onTouch branch on it as well as update.
	 */
	private int curState;//current State

	/**
	 * Holds a gadget id from 6001 to 6004; DerbyScreen reads it to restore the stake highlight.
	 */
	int curBetButton;//currently selected betting button
	private int betPerRace;	//Money bet per horserace
	private int lastWinValue; //last win value
	private int curWinAmount; //winning value during count down animation
	private HorseSprite[] horses = new HorseSprite[6];
	private int fenceX;	//x position of the fence
	private int delayTimer;	//time delay var
	private int[] curOdds = new int[6];
	/**
	 * Horse indexes by finishing place, slot 0 being the winner; 99 marks a slot not yet filled.
	 */
	private int[] raceOrder = new int[6]; 	//current racing order of horses (gets shuffled during the game)
	private int chosenHorse;
	boolean drawFinish;	//true if finish should be drawn
	private int finishX;	//position of finish
	private int trackX;
	private boolean finished;
	/**
	 * Indexed by horse, not by place; filled when the winner stops and later shifted by one common
	 * offset.
	 */
	private int[] finishPlaces = new int[6];
	private boolean flashing;	//true while the finish flash is shown
	private int flashStart;
	private int fenceFrame; //random fence frame
	private boolean bannerVisible;
	private int bannerLength;
	private int bannerX;
	/**
	 * Each row is {sprite id, x relative to the track's left edge at 12, y}; a sprite id of 0
	 * marks the slot as empty.
	 */
	private int[][] hazards = new int [3][3];
	/**
	 * Same row layout as hazards, with two slots.
	 */
	private int[][] obstacles = new int [2][3];
	private boolean trophyWin;
	private boolean resetFlag;
	private int nextCountdownTime;
	private int raceStartTime;
	/**
	 * Rows run from favourite to long shot: row 0 pays 2 per unit with a 39% win chance, and row
	 * 19 pays 67 with 2%. curOdds holds row indexes into this table.
	 */
	private int[][] oddsTable = new int[][] {
		{2,2,39,20},
		{3,2,27,14},
		{4,3,20,10},
		{5,3,17,9},
		{6,4,14,7},
		{7,4,12,6},
		{8,5,11,6},
		{9,5,10,5},
		{10,6,9,5},
		{11,6,8,4},
		{12,7,7,4},
		{13,7,7,4},
		{15,8,6,3},
		{17,9,5,3},
		{21,11,4,2},
		{26,14,4,2},
		{34,18,3,2},
		{41,21,3,2},
		{51,26,2,1},
		{67,34,2,1}
		//maps the odds of an animal to its payouts and chances
		//oddsTable[..][0] = win payout per bet (odd is k-1)
		//oddsTable[..][1] = place payout per bet
		//oddsTable[..][2] = percentage to win
		//oddsTable[..][3] = percentage to place
	};

	/**
	 * Starts in state 0 with the 1-unit button 6001 highlighted, matching betPerRace 1.
	 */
	public DerbyGame(Component aComponent) {
		setName("tbldby");
		super.attachTo(aComponent);
		session = (GameScreen) lookup(1);
		screen = (DerbyScreen) lookup(1002);
		player = (PlayerData) session.ui.forms.findForm(1190);
		//initialize the automatic gameStUffZ
		curState = 0;
		curBetButton = 6001;
		screen.setWidgetValue(curBetButton, 1);
		betPerRace = 1;
		lastWinValue = 0;
		curWinAmount = 0;
		trophyWin = false;
		nextCountdownTime = 0;
		raceStartTime = 0;
	}

	//reset the horses since we are starting a new game.
	public final Result start() {
		// All six sprites must exist before resetRace runs, because it dereferences every element
		// of horses.
		for(int i = 0; i < 6; i++) {
			horses[i] = new HorseSprite(this);
			HorseSprite horse = (horses[i]);

		//set the id of the horse
			horse.id = i;
			// Stopped sprites are 9 ids apart, 2021 + 9 * id, so horse 3 gets 2048.
			switch (horse.id) {
				case 0:
					horse.stoppedBlob = 2021;
					break;
				case 1:
					horse.stoppedBlob = 2030;
					break;
				case 2:
					horse.stoppedBlob = 2039;
					break;
				case 3:
					horse.stoppedBlob = 2048;
					break;
				case 4:
					horse.stoppedBlob = 2057;
					break;
				case 5:
					horse.stoppedBlob = 2066;
					break;
			}
		//set its current blob
			horse.curBlob = horse.stoppedBlob;
		//set its show name
			horse.showName = false;
		}
		//reset the race
		resetRace();
		flashing = false;
		return Result.OK;
	}

	/**
	 * With bRandomStart the hazard lands at a random x across the 216-wide track, as resetRace
	 * uses it; otherwise it enters at the right edge, x = 216, as update uses it.
	 */
	private void setHazard(int iNum, boolean bRandomStart) {
		hazards[iNum][0] = 2076 + Clock.random(3);
		if (bRandomStart == true)
		{
			hazards[iNum][1] = Clock.random(216);
		}
		else
			hazards[iNum][1] = 216;
		// Only ids 2076 to 2078 set a y; any other id would leave the row's previous y in place.
		switch (hazards[iNum][0]) {
			case 2076:
				hazards[iNum][2] = 14 + Clock.random(5);
				break;

			case 2077:
			case 2078:
				hazards[iNum][2] = 14 + Clock.random(10);
				break;
		}
	}

	/**
	 * Works like setHazard for an obstacle row, except that y does not depend on the sprite.
	 */
	private void setObstacle(int iNum, boolean bRandomStart) {
		obstacles[iNum][0] = 2079 + Clock.random(5);
		if (bRandomStart == true)
		{
			obstacles[iNum][1] = Clock.random(216);
		}
		else
			obstacles[iNum][1] = 216;
		obstacles[iNum][2] = 19 + Clock.random(5);
	}


	/**
	 * Prepares the next field in state 0: it hides the finish line, assigns sorted odds and
	 * distinct names, parks every horse at x = 17 and scatters the scenery.
	 */
	private void resetRace() {
		resetFlag = false;
		fenceX = 20;
		trackX = 0;
		drawFinish = false;
		fenceFrame = Clock.random(3);

	//reset the hazards
		bannerVisible = false;
		bannerLength = 0;
		bannerX = 0;

	//set the odds for our horse
		curOdds[0] = Clock.random(5);
		curOdds[1] = 3 + Clock.random(5);
		curOdds[2] = 6 + Clock.random(5);
		curOdds[3] = 9 + Clock.random(5);
		curOdds[4] = 12 + Clock.random(5);
		curOdds[5] = 15 + Clock.random(5);

	//bubble sort the odds
		boolean bSwitched;
		int temp, i, j;
		i = 1;
		bSwitched = true;
		while ((i <= 6) && bSwitched)
		{
			bSwitched = false;
			for (j = 0; j <= 4; j++)
				{
				if (curOdds[j+1] < curOdds[j])
				{
					temp = curOdds[j];
					curOdds[j] = curOdds[j+1];
					curOdds[j+1] = temp;
					bSwitched = true;
				}
			}
			i = i+1;
		}

	//get random unique name numbers for the animals
		int[] zs = new int[6];
		for (i=0; i <= 5; i++)
		{
				bSwitched = true;
				while (bSwitched == true)
				{
					bSwitched = false;
					zs[i] = Clock.random(25);
					for (j = 0; j <= i-1; j++)
					{
						if (zs[j] == zs[i])
							bSwitched = true;
					}
				}
		}

		int index;
		for(i = 0; i < 6; i++) {
			index = zs[i];
			HorseSprite horse = (horses[i]);
			horse.drawFrame();
			horse.state = 0;
			horse.x = 17;
			horse.nameIndex = 3300+ index;
			// Stores the win payout minus the returned stake: row 0 pays 2, so its odds value is
			// 1.
			horse.odds = oddsTable[curOdds[i]][0] - 1;
			horse.curBlob = horse.stoppedBlob;
			horse.drawFrame();
		}

		screen.markArea(12, 22, 216, 15);
	//reset the racing order
		for(i = 0; i < 6; i++) {
			// startRace relies on the 99 marker to find free places.
			raceOrder[i] = 99;
		}

		// The first iHazards rows get random positions; the remaining rows are set to 0 so that
		// update and draw treat them as empty. Obstacles below follow the same pattern.
		int iHazards = 1 + Clock.random(2);
		for (i = 0; i < iHazards; i++) {
			setHazard(i, true);
		}
		for (i = iHazards; i < 3; i++)
		{
			hazards[i][0] = 0;
		}

		int iObstacles = 1 + Clock.random(1);
		for (i = 0; i < iObstacles; i++) {
			setObstacle(i, true);
		}
		for (i = iObstacles; i < 2; i++)
		{
			obstacles[i][0] = 0;
		}

		// The banner may also start on screen at a random x; otherwise update spawns it later from
		// the right edge.
		if (Clock.random(20) > 10){
			bannerVisible = true;
			bannerLength = 6 + Clock.random(6);
			bannerX = Clock.random(216);
		}
		return;
	}

	/**
	 * Expects chosenHorse to be set already. If the wallet cannot cover betPerRace, it opens form
	 * 1331 and stays in state 0. Otherwise it deducts the stake, fixes the finishing order and
	 * payout up front, gives each horse leg timings in that order and moves to state 1.
	 */
	private void startRace() {
		if (player.getWallet() < betPerRace) {
			session.ui.forms.pushForm(1331, new SaveScreen(), null);
			return;
		}
		trophyWin = false;
		player.adjustWallet(-betPerRace);
		curWinAmount = 0;
		lastWinValue = 0;
		finished = false;
		finishX = 224;
		drawFinish = false;
		screen.markArea(12, 11, 216, 147);

		// One roll decides win, place or loss. With the chosen horse on row 2 {4,3,20,10}, iRnd
		// below 20 wins and pays 4 x stake, 20 to 29 places second and pays 3 x stake, and
		// anything higher drops the horse into a random slot from 2 upward.
		int iRnd = Clock.random(100);	
		//checks if horse is to win small prize or huge prize or none
		if ((iRnd) < oddsTable[curOdds[chosenHorse]][2] || horses[chosenHorse].id == 4 && horses[chosenHorse].nameIndex == 3300
			//horse 4 named 3300 always wins
			) {

		//get the order
			raceOrder[0] = chosenHorse;
		//get the win amount
			lastWinValue = oddsTable[curOdds[chosenHorse]][0] * betPerRace;		

		//set a flag so we can see if we won the cat trophy
			if (chosenHorse == 5)
				trophyWin = true;
		}
		else {
			//see if it places
			if (iRnd < (oddsTable[curOdds[chosenHorse]][2] + oddsTable[curOdds[chosenHorse]][3])) {
				//it places
				raceOrder[1] = chosenHorse;
				lastWinValue = oddsTable[curOdds[chosenHorse]][1] * betPerRace;
			}
			else {
				//it loses
				raceOrder[2 + Clock.random(4)] = chosenHorse;
			}
		}

		// Once the chosen horse holds one slot, five slots with 99 remain for the five other
		// horses; index is redrawn until it hits a free one.
		int index = Clock.random(6);
		for(int j = 0; j < 6; j++) {
			if(j == chosenHorse) continue;
			while((raceOrder[index]) != 99) {
				index = Clock.random(6);
			}
			raceOrder[index] = j;
		}

	//Function will set the speed of each horse.
		int iBase, iTotal, leg1, leg2, leg3, leg4;
		// Without animations the race is shorter, using total 250 and base 30 instead of 800 and
		// 50.
		iTotal = 800;
		iBase = 50;
		if (!player.settings.derby.animations) {
			iTotal = 250;
			iBase = 30;
		}
		leg1 = iBase + Clock.random(iTotal/3);
		leg2 = iBase + Clock.random(iTotal/3);
		leg3 = iBase + Clock.random(iTotal/3);
		leg4 = iBase + Clock.random(iTotal/3);
		// Only the short race pads the winner's last leg so that its four legs add up to at least
		// iTotal.
		if (player.settings.derby.animations == false)
			if ((leg1+leg2+leg3+leg4) < iTotal)
					leg4 = iTotal - leg1 - leg2 - leg3;
		horses[raceOrder[0]].start(leg1, leg2, leg3, leg4, true,true);

		//second place runs a bit longer than the winner
		iTotal = leg1 + 20 + leg2 + leg3 + leg4;
		leg1 = iBase + Clock.random(iTotal/3);
		leg2 = iBase + Clock.random(iTotal/3);
		leg3 = iBase + Clock.random(iTotal/3);
		leg4 = iBase + Clock.random(iTotal/10);
		if ((leg1+leg2+leg3+leg4) < iTotal)
				leg1 = iTotal - leg4 - leg2 - leg3;
		horses[raceOrder[1]].start(leg1, leg2, leg3, leg4, true,false);

		//the rest trail behind
		iTotal = leg1 + 100 + leg2 + leg3 + leg4 + Clock.random(70);
		leg1 = iBase + Clock.random(iTotal/3);
		leg2 = iBase + Clock.random(iTotal/3);
		leg3 = iBase + Clock.random(iTotal/3);
		leg4 = iBase + Clock.random(iTotal/3);
		if ((leg1+leg2+leg3+leg4) < iTotal)
			  leg4 = iTotal - leg1 - leg2 - leg3;
		horses[raceOrder[2]].start(leg1, leg2, leg3, leg4, false,false);

		iTotal = leg1 + 10 + leg2 + leg3 + leg4 + Clock.random(70);
		leg1 = iBase + Clock.random(iTotal/3);
		leg2 = iBase + Clock.random(iTotal/3);
		leg3 = iBase + Clock.random(iTotal/3);
		leg4 = iBase + Clock.random(iTotal/3);
		if ((leg1+leg2+leg3+leg4) < iTotal)
			  leg4 = iTotal - leg1 - leg2 - leg3;
		horses[raceOrder[3]].start(leg1, leg2, leg3, leg4, false,false);

		iTotal = leg1 + 10 + leg2 + leg3 + leg4 + Clock.random(70);
		leg1 = iBase + Clock.random(iTotal/3);
		leg2 = iBase + Clock.random(iTotal/3);
		leg3 = iBase + Clock.random(iTotal/3);
		leg4 = iBase + Clock.random(iTotal/3);
		if ((leg1+leg2+leg3+leg4) < iTotal)
			  leg4 = iTotal - leg1 - leg2 - leg3;
		horses[raceOrder[4]].start(leg1, leg2, leg3, leg4, false,false);

		iTotal = leg1 + 10 + leg2 + leg3 + leg4 + Clock.random(70);
		leg1 = iBase + Clock.random(iTotal/3);
		leg2 = iBase + Clock.random(iTotal/3);
		leg3 = iBase + Clock.random(iTotal/3);
		leg4 = iBase + Clock.random(iTotal/3);
		if ((leg1+leg2+leg3+leg4) < iTotal)
			  leg4 = iTotal - leg1 - leg2 - leg3;
		horses[raceOrder[5]].start(leg1, leg2, leg3, leg4, false,false);

		session.sound.play(4042);
		// The countdown sounds start at raceStartTime, which the full-length race pushes 275 clock
		// units later.
		raceStartTime = Clock.now();
		if (player.settings.derby.animations)
		{
			raceStartTime = raceStartTime + 275;		//start a little later on the full-length race
		}
		nextCountdownTime = raceStartTime;  // keep track of the next time to play a countdown
		curState = 1;
		return;
	}

	public final Result update() {
		switch(curState) {
			case 1:
				// Releases all six horses together once raceStartTime has passed.
				int j = Clock.now();
				if(j >= raceStartTime) {
					for(int i1 = 0; i1 < 6; i1++) {
						(horses[i1]).state = 2;
						(horses[i1]).timer = 0;
					}
					curState = 2;
					break;
				}
				break;

			case 2:
				// The race ends when no horse is active, or when the finish line has scrolled to
				// the track's left edge at 12.
				boolean bHasRunners = false;
				for(int i = 0; i < 6; i++) {
					(horses[i]).tick();					
					if ((horses[i]).isActive() == true)
						bHasRunners = true;

				}				
				if (bHasRunners == false || finishX <= 12) {
					for(int i1 = 0; i1 < 6; i1++) {
						(horses[i1]).state = 7;
						(horses[i1]).curBlob = ((horses[i1]).stoppedBlob + 1) + Clock.random(8);
					}
					// Lays out the final picture: finishX moves to 105 and every horse shifts by
					// one offset that puts the winner at x = 68 (105 - 37), keeping the gaps
					// recorded in finishPlaces.
					finishX = 105;
					int offset;
					offset = (finishX - finishPlaces[raceOrder[0]]) - 37;
					for (int i1=0; i1 <= 5; i1++)						
					{
						HorseSprite horse = (horses[i1]);
						horse.drawFrame();
						horse.x = finishPlaces[i1] + offset;
						horse.drawFrame();
					}
					// Marks the score, wallet and track areas for repaint before state 3 starts
					// counting.
					screen.markArea(12, 11, 216, 15);
					delayTimer = 0;
					screen.markArea(30, 142, 64, 14);
					screen.markArea(110, 142, 68, 14);					
					screen.markArea(6, 20, 234, 129);
					curState = 3;
					break;
				}
				j = Clock.now();
				// A countdown sound plays at most once every 40 clock units and stops once finishX
				// reaches 82.
				if (j >= nextCountdownTime && finishX > 82)
				{
					session.sound.play(4043);
					nextCountdownTime = j + 40;
				}
				// While flashing, the whole track is marked on every update so draw() keeps
				// painting the flash; the flash ends 20 clock units after flashStart.
				if (flashing) {
					screen.markArea(12, 11, 216, 147);
					if ((Clock.now() - flashStart) > 20) {
						flashing = false;
					}
				}
				// fenceX goes 20, 12, then back to 20 because 4 is below 8, and each wrap advances
				// fenceFrame through three frames.
				fenceX -= 8;
				if(fenceX < 8) {
					fenceX = 20;
					fenceFrame = (fenceFrame + 1) % 3;
				}
				trackX += 8;
				if(trackX >= 216) {
					trackX = 0;
				}

			//hazard and obstacles
				boolean bFoundAnEmptySpot = false;
				for(int i = 0; i < 3; i++) {
					 if (hazards[i][0] > 0) {
					 	// A slot is freed only once its sprite lies wholly left of the track,
					 	// meaning x is below minus its width. Hazards scroll 7 per update;
					 	// obstacles, fence and banner scroll 8.
					 	if (hazards[i][1] < -(TileLayer.spriteWidth(hazards[i][0]))) {
					 		hazards[i][0] = 0;
					 	}
					 	else
					 	{
					 		hazards[i][1] -= 7;
					 	}
					 }
					 else
					 {
					 	if ((bFoundAnEmptySpot == false) && (Clock.random(20) < 5))
					 	{
							bFoundAnEmptySpot = true;
						 	setHazard(i, false);				//grab a new one
					 	}
					 }

				}
				for(int i = 0; i < 2; i++) {
					 if (obstacles[i][0] > 0) {
					 	if (obstacles[i][1] < -(TileLayer.spriteWidth(obstacles[i][0]))) {
					 		obstacles[i][0] = 0;
					 	}
					 	else
					 	{
					 		obstacles[i][1] -= 8;
					 	}
					 }
					 else
					 {
					 	if ((bFoundAnEmptySpot == false) && (Clock.random(20) < 5))
					 	{
							bFoundAnEmptySpot = true;
						 	setObstacle(i, false);				//grab a new one
					 	}
					 }

				}

				if (bannerVisible == true)
				{
					bannerX -= 8;
					// The banner is a cap, bannerLength segments and a cap, each 6 wide. It hides
					// once the right cap at bannerX + (bannerLength + 1) * 6 passes 0; for length
					// 6 that means bannerX below -42.
					if (bannerX < ((-(bannerLength+1)) * 6))
					{
						bannerVisible = false;
					}
				}
				else
				{
					if (Clock.random(20) < 5) {
						bannerVisible = true;
						bannerLength = 6 + Clock.random(6);
						bannerX = 216;
					}
				}
			//hazard and obstacles

				screen.markArea(12, 11, 216, 41);
				screen.markArea(12, 52, 216, 6);
				screen.markArea(12, 122, 216, 6);
				// finishX starts at 224 in startRace and moves only while drawFinish is set.
				if(drawFinish) {
					finishX -= 8;
					screen.markArea(finishX, 22, 9, 100);
				}
				// The first update that finds the winner inactive snapshots every horse's x,
				// starts the flash and plays the finish sound; finished keeps this from repeating.
				if(!finished && !(horses[raceOrder[0]]).isActive()) {
					for(int k1 = 0; k1 < 6; k1++) {
						finishPlaces[k1] = horses[k1].x;
					}
					finished = true;
					flashing = true;
					session.sound.play(4045);
					flashStart = Clock.now();
				}
				break;

			// Each update adds a step sized to the remaining gap. The first two checks are not
			// chained, so a large gap can gain 50000, 5000 and 500 in a single update. Example
			// with lastWinValue 30: 0, 5, 10, 15, 20 while the gap exceeds 11, then +1 up to 30.
			case 3:     						//count up to the score
				if (curWinAmount < lastWinValue)
				{
					session.sound.play(4016);
					if (curWinAmount + 110000 < lastWinValue)
						curWinAmount = curWinAmount + 50000;   
					if (curWinAmount + 11000 < lastWinValue)
						curWinAmount = curWinAmount + 5000;
					if (curWinAmount + 1100 < lastWinValue)
						curWinAmount = curWinAmount + 500;
					else if (curWinAmount + 110 < lastWinValue)
						curWinAmount = curWinAmount + 50;
					else if (curWinAmount + 11 < lastWinValue)
						curWinAmount = curWinAmount + 5;
					else
					 	curWinAmount = curWinAmount + 1;
					screen.markArea(30, 142, 64, 14);
				}
				else
				{
					if (raceOrder[0] == chosenHorse)
						session.sound.play(4044);
					player.adjustWallet(lastWinValue);
					screen.markArea(30, 138, 64, 14);
					screen.markArea(110, 138, 68, 14);
					player.stats[4].winnings += lastWinValue;
					player.stats[4].bets += betPerRace;
					player.stats[4].gamesPlayed++;
					// A level-up can unlock higher stake buttons, so the buttons are refreshed.
					if (player.updateLevel()) {
						((DerbyScreen)screen).refreshBetButtons();
					}
					// Trophy 22 is unlocked only for a win on horse 5, and only if it is not
					// already held.
					if (trophyWin == true && player.trophies[22] == false)
					{
					 	player.unlockTrophy(22);
					}
					player.checkTrophies(betPerRace, lastWinValue, false, 0);
					curState = 4;
				}
				break;

			case 4:
				// Accumulates clampCount(0, 50) on each update until the total reaches 400, then
				// resetRace sets up the next field in state 0.
				delayTimer += session.clock.clampCount(0, 50);
				if(delayTimer >= 400) {
					curState = 0;
					screen.markArea(12, 11, 216, 147);
					resetRace();
				}
				break;
		}
		return Result.OK;
	}

	/**
	 * In state 0, buttons 6001 to 6004 set the stake to 1, 5, 25 or 100, and 6005 to 6010 bet on
	 * horses 0 to 5.
	 */
	public final Result onEvent(PointEvent event) {
		switch(curState) {
			case 0:
				session.sound.play(4035);
				switch(event.gadgetId) {
					case 6001:
						screen.setWidgetValue(curBetButton, 0);
						curBetButton = 6001;
						screen.setWidgetValue(curBetButton, 1);
						betPerRace = 1;
						break;

					case 6002:
						screen.setWidgetValue(curBetButton, 0);
						curBetButton = 6002;
						screen.setWidgetValue(curBetButton, 1);
						betPerRace = 5;
						break;

					case 6003:
						screen.setWidgetValue(curBetButton, 0);
						curBetButton = 6003;
						screen.setWidgetValue(curBetButton, 1);
						betPerRace = 25;
						break;

					case 6004:
						screen.setWidgetValue(curBetButton, 0);
						curBetButton = 6004;
						screen.setWidgetValue(curBetButton, 1);
						betPerRace = 100;
						break;

					case 6005:
						chosenHorse = 0;
						startRace();
						break;

					case 6006:
						chosenHorse = 1;
						startRace();
						break;

					case 6007:
						chosenHorse = 2;
						startRace();
						break;

					case 6008:
						chosenHorse = 3;
						startRace();
						break;

					case 6009:
						chosenHorse = 4;
						startRace();
						break;

					case 6010:
						chosenHorse = 5;
						startRace();
						break;
				}
				// The stake display is marked after every press so that a new betPerRace shows.
				screen.markArea(194, 142, 26, 14);
				break;

			// Mid-race, pressing a stake button only restores the highlight to curBetButton;
			// betPerRace stays as it was bet.
			case 2:
				switch(event.gadgetId) {
					case 6001:
					case 6002:
					case 6003:
					case 6004:
						boolean flag = false;
						if(curBetButton == event.gadgetId) {
							flag = true;
						}
						screen.setWidgetValue(event.gadgetId, flag ? 1 : 0);
						break;
				}
				return Result.HANDLED;

			// Any press in state 3 jumps the count-up to its end, and update pays out on its next
			// call.
			case 3:
				session.sound.play(4026);
				curWinAmount = lastWinValue;
				switch(event.gadgetId) {
					case 6001:
					case 6002:
					case 6003:
					case 6004:
						boolean flag = false;
						if(curBetButton == event.gadgetId) {
							flag = true;
						}
						screen.setWidgetValue(event.gadgetId, flag ? 1 : 0);
						break;
				}
				return Result.HANDLED;
		}
		return Result.UNHANDLED;
	}

	/**
	 * Keys '1' to '6' bet on horses 0 to 5 in state 0 only; Enter is swallowed while the race
	 * runs.
	 */
	final Result onKeyPress(CharEvent event) {
		switch(curState) {
			case 0:
				switch(event.ch) {
					case 49: // '1'
						chosenHorse = 0;
						startRace();
						return Result.HANDLED;

					case 50: // '2'
						chosenHorse = 1;
						startRace();
						return Result.HANDLED;

					case 51: // '3'
						chosenHorse = 2;
						startRace();
						return Result.HANDLED;

					case 52: // '4'
						chosenHorse = 3;
						startRace();
						return Result.HANDLED;

					case 53: // '5'
						chosenHorse = 4;
						startRace();
						return Result.HANDLED;

					case 54: // '6'
						chosenHorse = 5;
						startRace();
						return Result.HANDLED;
				}
				break;

			case 2:
				if(event.ch == '\r') {
					return Result.HANDLED;
				}
				break;
		}
		return Result.UNHANDLED;
	}

	public final Result draw() {
		// Everything up to resetClip is clipped to the 216 x 147 track; the result text further
		// down is drawn outside the clip.
		session.tileLayer.setClipBounds(12, 11, 216, 147);
		if (flashing == true)
		{
			screen.fillArea(12,11,216,147, 0 , 128, TileLayer.packRgb(255, 255, 255));
			session.tileLayer.flush();
		}
	//Will draw the winnings
		if (screen.isAreaVisible(30,142,64,14) == true) {
			String stA = new StringBuffer().append("").append(curWinAmount).toString();
			screen.drawText(stA, 30, 142, 64, 2, 0, 255);
		}
		if (screen.isAreaVisible(110,142,68,14) == true) {
			String stB = new StringBuffer().append("").append(player.getWallet()).toString();
			screen.drawText(stB, 110, 142, 68, 2, 0, 255);
		}
		if (screen.isAreaVisible(194,142,26,14) == true) {
			String stC = new StringBuffer().append("").append(betPerRace).toString();
			screen.drawText(stC, 194, 142, 26, 2, 0, 255);
		}

	//banner
		if (bannerVisible == true && screen.isAreaVisible(12+bannerX,23,bannerLength*6,20))
		{
			int iix = 12+bannerX;
			screen.drawImage(2087, iix, 23, 0, 255);
			for (int i1=0; i1 < bannerLength; i1++)
			{
				iix = iix + 6;
				screen.drawImage(2088+(i1%2), iix, 23, 0, 255);
			}
			iix = iix + 6;
			screen.drawImage(2090, iix, 23, 0, 255);
		}

	//hazards
		for (int i = 0; i < 3; i++) {
			if (hazards[i][0] > 0 && (session.tileLayer.isRegionMarked(12+hazards[i][1],hazards[i][2],TileLayer.spriteWidth(hazards[i][0]),TileLayer.spriteHeight(hazards[i][0])) == true))
			{
				screen.drawImage(hazards[i][0],12+hazards[i][1],hazards[i][2],0,255);
			}
		}

	//obstacles
		for (int i = 0; i < 2; i++) {
			if (obstacles[i][0] > 0 && (session.tileLayer.isRegionMarked(12+obstacles[i][1],obstacles[i][2],TileLayer.spriteWidth(obstacles[i][0]),TileLayer.spriteHeight(obstacles[i][0])) == true))
			{
				screen.drawImage(obstacles[i][0],12+obstacles[i][1],obstacles[i][2],0,255);
			}
		}

	//Fence
		if (screen.isAreaVisible(12,37,216,15) == true)
		{
			// A lead post sits 20 left of the row, and the twelve posts after it are 20 apart, so
			// with fenceX 20 they start at screen x 23. Each frame is offset by the post's index,
			// so neighbouring posts differ.
			screen.drawImage(2084+fenceFrame, 12+fenceX-20-9, 37, 0, 255);
			for (int i1 = 0; i1 < 12; i1++)
			{
				screen.drawImage(2000,12+fenceX+(i1*20)-9,37, 0, 255);
				screen.drawImage(2084+((1+i1+fenceFrame)%3), 12+fenceX+(i1*20)-9,37, 0, 255);
			}
		}

	//finish
		if (drawFinish == true && screen.isAreaVisible(finishX-4, 22, 9, 100) == true)
		{
			screen.drawImage(2001,finishX-4, 22, 0, 255);				//finish up
			screen.drawImage(2002,finishX, 53, 0, 255);				//finish down

		}
	//Horses
		for (int i1=0; i1 <= 5; i1++)
		{
			(horses[i1]).draw();
		}

		session.tileLayer.resetClip();

		// The result text appears only while counting or pausing after a race.
		if(curState == 3 || curState == 4) {
			String s1 = Resources.getString(3340);
			screen.drawText(s1, 17, 22, 150, 0, 0, 255);
		}
		return Result.OK;
	}

	/**
	 * Draws layer 60 at the top, a pair of side pieces below it, then repeats a second pair down
	 * to the image height. The right pieces are placed so that 3430 ends at the layer's right
	 * edge.
	 */
	public final Result drawBackground() {
		screen.drawClipped(60, 0, 0, 0, 255, 0);
		int y = 0;
		y += session.tileLayer.layerHeight(60);
		int rightX = session.tileLayer.layerWidth(60);
		rightX -= TileLayer.spriteWidth(3430);
		screen.drawImage(3429, 0, y, 0, 255);
		screen.drawImage(3430, rightX, y, 0, 255);
		for(y += TileLayer.spriteHeight(3429); y < session.tileLayer.getImageHeight(); y += TileLayer.spriteHeight(3431)) {
			screen.drawImage(3431, 0, y, 0, 255);
			screen.drawImage(3432, rightX, y, 0, 255);
		}
		return Result.OK;
	}

	/**
	 * Presses are swallowed while a race runs or during the pause, and in state 3 a press skips
	 * the count-up. State 0 and non-press actions return UNHANDLED.
	 */
	public final Result onTouch(PointerEvent event) {
		if (event.action == PointerAction.PRESS)
		{
			switch (curState)
			{

				case 1:
				case 2:
				case 4:
					return Result.HANDLED;

				case 3:
					curWinAmount = lastWinValue;
					return Result.HANDLED;
			}
		}
		return Result.UNHANDLED;
	}

	/**
	 * Reads each field under its m_ key with the current value passed along, then has every horse
	 * sync by index. The key names, including the lowercase m_finishplaces, must stay unchanged to
	 * read saved data.
	 */
	protected final Result loadState(SettingsNode node) {
		curState = node.getInt("m_curState", curState, 0);
		curBetButton = node.getInt("m_curBetButton", curBetButton, 0);
		betPerRace = node.getInt("m_betPerRace", betPerRace, 0);
		lastWinValue = node.getInt("m_lastWinValue", lastWinValue, 0);
		curWinAmount = node.getInt("m_curWinAmount", curWinAmount, 0);
		fenceX = node.getInt("m_fenceX", fenceX, 0);
		chosenHorse = node.getInt("m_chosenHorse", chosenHorse, 0);
		drawFinish = node.getBoolean("m_drawFinish", drawFinish, false);
		finishX = node.getInt("m_finishX", finishX, 0);
		trackX = node.getInt("m_trackX", trackX, 0);
		finished = node.getBoolean("m_finished", finished, false);
		for(int i = 0; i < 6; i++) {
			curOdds[i] = node.getInt((new StringBuffer()).append("m_curOdds").append(i).toString(), curOdds[i], 0);
			raceOrder[i] = node.getInt((new StringBuffer()).append("m_raceOrder").append(i).toString(), raceOrder[i], 0);
			finishPlaces[i] = node.getInt((new StringBuffer()).append("m_finishplaces").append(i).toString(), finishPlaces[i], 0);
		}
		for(int j = 0; j < 6; j++) {
			(horses[j]).sync(node, j);
		}
		return Result.OK;
	}


}
