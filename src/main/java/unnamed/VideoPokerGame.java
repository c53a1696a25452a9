package unnamed;

/**
 * Video poker table with jacks-or-better or deuces-wild rules, chosen by
 * settings.videoPoker.jacks. update() runs the state machine IDLE, DEALING, HOLD, DISCARDING,
 * GAME_OVER and back to IDLE. onEvent and onTouch move it on from player input.
 */
public final class VideoPokerGame extends Behavior {

	
	
	public VideoPokerGame( Component parent ) {
		
		setName("tblvpk");
		attachTo(parent);
		
		app = (com.drarolix.AwCs.GameScreen)lookup(1);
		
		screen = (GameScreen)lookup(1002);
		
		playerState = (PlayerData)app.ui.forms.findForm(1190);
		
		/*
		 * Initialize member variables.
		 */
		
		for(int i = 0; i < 5; i++) hand[i] = null;
		
		classicRules = playerState.settings.videoPoker.jacks;
		
		for(int i = 0; i < 12; i++)
			
			for(int j = 0; j < 5; j++)
				
				payTable[i][j] = 0;
		
		handType = 99;
		
		state = STATE_IDLE;
		
		cardsDealt = 0;
		
		nextDealTick = 0;
		
		creditsToPlay = 0;
		
		betButton = 12005;
		
		// Marks the 1-per-credit button to match betPerCredit below.
		screen.setWidgetValue(betButton, 1);
		
		betPerCredit = 1;
		
		winAmount = 0;
		
		lastWin = 0;
		
		dealPending = false;
		
		focusIndex = 4;
		
	}
	
	public final Result start() {
		
		/*
		 * Get the house rules.
		 */
		
		classicRules = playerState.settings.videoPoker.jacks;
		
		screen.selectWidget(12001);
		
		/*
		 * Initialize the pay table.
		 */
		
		if(classicRules) {
			
			classicRules = true;
			
			/*
			 * Jacks or better.
			 */
			
			payTable[0][0] = 1;
			payTable[0][1] = 2;
			payTable[0][2] = 3;
			payTable[0][3] = 4;
			payTable[0][4] = 5;
			
			/*
			 * Two pair.
			 */
			
			payTable[1][0] = 2;
			payTable[1][1] = 4;
			payTable[1][2] = 6;
			payTable[1][3] = 8;
			payTable[1][4] = 10;
			
			/*
			 * Three of a kind.
			 */
			
			payTable[2][0] = 3;
			payTable[2][1] = 6;
			payTable[2][2] = 9;
			payTable[2][3] = 12;
			payTable[2][4] = 15;
			
			/*
			 * Straight.
			 */
			
			payTable[3][0] = 4;
			payTable[3][1] = 8;
			payTable[3][2] = 12;
			payTable[3][3] = 16;
			payTable[3][4] = 20;
			
			/*
			 * Flush.
			 */
			
			payTable[4][0] = 6;
			payTable[4][1] = 12;
			payTable[4][2] = 18;
			payTable[4][3] = 24;
			payTable[4][4] = 30;
			
			/*
			 * Full house.
			 */
			
			payTable[5][0] = 9;
			payTable[5][1] = 18;
			payTable[5][2] = 27;
			payTable[5][3] = 36;
			payTable[5][4] = 45;
			
			/*
			 * Four of a kind.
			 */
			
			payTable[6][0] = 25;
			payTable[6][1] = 50;
			payTable[6][2] = 75;
			payTable[6][3] = 100;
			payTable[6][4] = 125;
			
			/*
			 * Straight flush.
			 */
			
			payTable[7][0] = 50;
			payTable[7][1] = 100;
			payTable[7][2] = 150;
			payTable[7][3] = 200;
			payTable[7][4] = 250;
			
			/*
			 * Royal flush.
			 */
			
			payTable[11][0] = 250;
			payTable[11][1] = 500;
			payTable[11][2] = 750;
			payTable[11][3] = 1000;
			payTable[11][4] = 4000;
			
		}
		else {

			classicRules = false;
			
			/*
			 * Rows 0 and 1 are not used with deuces wild.
			 */

			/*
			 * Three of a kind.
			 */
			
			payTable[2][0] = 1;
			payTable[2][1] = 2;
			payTable[2][2] = 3;
			payTable[2][3] = 4;
			payTable[2][4] = 5;

			/*
			 * Straight.
			 */
			
			payTable[3][0] = 2;
			payTable[3][1] = 4;
			payTable[3][2] = 6;
			payTable[3][3] = 8;
			payTable[3][4] = 10;

			/*
			 * Flush.
			 */
			
			payTable[4][0] = 2;
			payTable[4][1] = 4;
			payTable[4][2] = 6;
			payTable[4][3] = 8;
			payTable[4][4] = 10;

			/*
			 * Full house.
			 */
			
			payTable[5][0] = 3;
			payTable[5][1] = 6;
			payTable[5][2] = 9;
			payTable[5][3] = 12;
			payTable[5][4] = 15;

			/*
			 * Four of a kind.
			 */

			payTable[6][0] = 5;
			payTable[6][1] = 10;
			payTable[6][2] = 15;
			payTable[6][3] = 20;
			payTable[6][4] = 25;

			/*
			 * Straight flush.
			 */
			
			payTable[7][0] = 9;
			payTable[7][1] = 18;
			payTable[7][2] = 27;
			payTable[7][3] = 36;
			payTable[7][4] = 45;

			/*
			 * Five of a kind.
			 */

			payTable[8][0] = 15;
			payTable[8][1] = 30;
			payTable[8][2] = 45;
			payTable[8][3] = 60;
			payTable[8][4] = 75;

			/*
			 * Wild royal flush.
			 */

			payTable[9][0] = 25;
			payTable[9][1] = 50;
			payTable[9][2] = 75;
			payTable[9][3] = 100;
			payTable[9][4] = 125;

			/*
			 * Four deuces.
			 */   
			
			payTable[10][0] = 200;
			payTable[10][1] = 400;
			payTable[10][2] = 600;
			payTable[10][3] = 800;
			payTable[10][4] = 1000;

			/*
			 * Natural royal flush.
			 */
			
			payTable[11][0] = 300;
			payTable[11][1] = 600;
			payTable[11][2] = 900;
			payTable[11][3] = 1200;
			payTable[11][4] = 4000;

		}
		
		/*
		 * Initialize the deck with all 52 cards.
		 */
		
		deck = new Deck(this);
		
		// Ids 0 to 51 each appear once, so at most four cards share a rank, which evaluateHand
		// relies on.
		for(int i = 0; i < 52; i++) {
			
			Card card = new Card(deck);
			
			card.setCardId(i);
			
			deck.cards.addElement(card);
			
		}
		
		deck.shuffle();
		deck.shuffle();
		
		return Result.DONE;
	}
	
	public final Result update() {
		
		int now;
		boolean isAnimating = false;
		
		switch(state) {
		case STATE_DEALING:
			
			now = Clock.now();
			
			app.tileLayer.markAll();
			
			/*
			 * If we're at the dealing tick, deal a new card into place
			 * here.
			 */
			
			if(cardsDealt < 5 && now >= nextDealTick) {
				
				/*
				 * Deal the next card to its slot and increase the next
				 * deal tick appropriately.
				 */
				
				if(playerState.settings.videoPoker.animations) hand[cardsDealt].flipUp();
				else hand[cardsDealt].showFaceUp();
				
				cardsDealt++;
				
				// Adding to the previous tick rather than to now keeps cards evenly spaced. After
				// a stall, one card still turns per update until the deal catches up. nextDealTick
				// starts at the deal time, so the first card turns on the first update.
				nextDealTick += (playerState.settings.videoPoker.animations ? 20 : 10);
				
			}
				
			for(int i = 0; i < 5; i++) {
				
				/*
				 * Update the card and check its animation status.
				 */
				
				hand[i].update();
				
				if(hand[i].isMoving()) isAnimating = true;
				
			}
			
			/*
			 * If all cards have now been dealt, switch to the hold state.
			 */
				
			if(cardsDealt >= 5 && !isAnimating) {
				
				// Scoring waits until no card moves, so the hand name never shows while cards are
				// still in motion.
				evaluateHand();
				
				state = STATE_HOLD;
				
			}
			
			break;
		case STATE_DISCARDING:
			
			now = Clock.now();
			
			app.tileLayer.markAll();
			
			/*
			 * If we're at the dealing tick, deal a new card into place
			 * here.
			 */
			
			if(cardsDealt < 5 && now >= nextDealTick) {
				
				/*
				 * Deal the next card to its slot and increase the next
				 * deal tick appropriately.
				 */
				
				if(playerState.settings.videoPoker.animations) hand[cardsDealt].flipUp();
				else hand[cardsDealt].showFaceUp();
				
				/*
				 * Skip over face-up cards before finishing the deal tick logic.
				 */
				
				while(cardsDealt < 5 && hand[cardsDealt].isFaceUp()) cardsDealt++;
				
				// cardsDealt moves only past cards that report face up, so the card just turned
				// must count as face up for the deal to go on. Held cards are already face up and
				// are passed with no delay.
				nextDealTick += (playerState.settings.videoPoker.animations ? 20 : 10);
				
			}
				
			for(int i = 0; i < 5; i++) {
				
				/*
				 * Update the card and check its animation status.
				 */
				
				hand[i].update();
				
				if(hand[i].isMoving()) isAnimating = true;
				
			}
			
			/*
			 * If all cards have now been dealt, check to see if the hand
			 * was a winner, and switch to the game over state.
			 */
			
			if(cardsDealt >= 5 && !isAnimating) {
				
				evaluateHand();
				
				/*
				 * Determine if we've won and send the result to the
				 * scoring procedure.
				 */
				
				winAmount = 0;
				
				// The row is handType and the column is creditsToPlay - 1, which is 1 to 5
				// whenever a hand was dealt. Example: a classic full house at 5 credits and 25 per
				// credit pays 45 * 25 = 1125.
				if(handType < 99)
					lastWin = payTable[handType][creditsToPlay - 1] * betPerCredit;
				else
					lastWin = 0;
				
				if(lastWin > 0) {
					
					// Under jacks, straight flush and royal get the larger sound, and straight
					// through four of a kind the smaller. Under deuces wild, wild royal and up get
					// the larger, and full house through five of a kind the smaller.
					if((playerState.settings.videoPoker.jacks && handType >= 7) ||
							(!playerState.settings.videoPoker.jacks && handType >= 9))
						app.sound.play(4034);
					else if((playerState.settings.videoPoker.jacks && handType >= 3) ||
							(!playerState.settings.videoPoker.jacks && handType >= 5))
						app.sound.play(4033);
					
				}
				
				state = STATE_GAME_OVER;
				
			}
			
			break;
		case STATE_GAME_OVER:
			
			/*
			 * If the winnings have yet to be added to our holdings, count
			 * them up step by step.
			 */
			
			if(winAmount < lastWin) {
				
				/*
				 * Play the counting sound each time winAmount changes.
				 */
				
				app.sound.play(4016);
				
				/*
				 * Increase winAmount.
				 */
				
				if(winAmount + 110000 < lastWin)
					winAmount += 50000;
				// Steps shrink as the count nears lastWin, and each is taken only when the gap is
				// more than twice its size, so winAmount never passes lastWin. The first test is
				// not chained, so a large gap can take several steps in one tick. Example: 1125
				// counts 500, then by 50 to 1050, by 5 to 1115, then by 1.
				if(winAmount + 11000 < lastWin)
					winAmount += 5000;
				if(winAmount + 1100 < lastWin)
					winAmount += 500;
				else if(winAmount + 110 < lastWin)
					winAmount += 50;
				else if(winAmount + 11 < lastWin)
					winAmount += 5;
				else winAmount++;
				
				/*
				 * Clear/update the win amount and flush.
				 */
				
				screen.markArea(13, 191, 75, 15);
				
				app.tileLayer.flush();
				
			}
			
			/*
			 * All points are in our holdings.
			 */
			
			else {
				
				/*
				 * Update our holdings with the winnings.
				 */
				
				playerState.adjustWallet(lastWin);
				
				/*
				 * Clear the win, cash and bet displays.
				 */
				
				screen.markArea(13, 191, 75, 15);
				
				screen.markArea(99, 191, 79, 15);
				
				screen.markArea(190, 191, 34, 15);
				
				// A royal flush under either rule set plays an extra sound.
				if(handType == 11) {
					
					app.sound.play(4029);
					
				}
				
				/*
				 * Update progress stats.
				 */
				
				playerState.stats[10].winnings += lastWin;
				
				// Records the full stake, credits times the per-credit bet, matching what
				// dealOrDraw took from the wallet.
				playerState.stats[10].bets += betPerCredit * creditsToPlay;
				
				playerState.stats[10].gamesPlayed++;
				
				if(playerState.updateLevel()) screen.updateButtons();
				
				/*
				 * Unlock trophy 19 for a full house or better.
				 */
				
				if(!playerState.trophies[19] && (handType == 5 || 
						handType == 6 || handType == 7 || handType == 11 || 
						handType == 8 || handType == 10 || handType == 9)) {
					
					playerState.unlockTrophy(19);
					
				}
				
				/*
				 * Check for other trophies.
				 */
				
				playerState.checkTrophies(betPerCredit * creditsToPlay, lastWin, false, 0);
				
				/*
				 * Restore idle state.
				 */
				
				app.tileLayer.flush();
				
				state = STATE_IDLE;
				
			}
			
			break;
		}
		
		return Result.DONE;
	}
	
	private void dealOrDraw() {
		
		/*
		 * Clear the hand name display.
		 */
		
		screen.setWidgetValue(20, 65535);
		
		/*
		 * Based on the state, this either means start a game or do the draw.
		 */
		
		switch(state) {
		default: break;
		case STATE_IDLE:
			
			/*
			 * Wager maxes for 5 credits.
			 */
			
			if(playerState.settings.videoPoker.autoBetMax) creditsToPlay = 5;
			
			/*
			 * A deal needs a bet.
			 */
			
			if(creditsToPlay > 0) {
				
				/*
				 * If the user has the money to complete the deal, rid them of
				 * the cash.
				 */
				
				if(playerState.getWallet() >= creditsToPlay * betPerCredit) {
					
					/*
					 * Update the user's wallet with the wager.
					 */
					
					playerState.adjustWallet(-creditsToPlay * betPerCredit);
					
					screen.setWidgetValue(20, 65535);
					
					/*
					 * Release any cards in our hand.
					 */
					
					for(int i = 0; i < 5; i++)
						if(hand[i] != null) {
							// Clearing the held flag before the card goes back keeps it from
							// arriving held in a later hand.
							if(hand[i].held)
								hand[i].toggleHeld();
							deck.addCard(hand[i]);
							hand[i] = null;
						}
					
					/*
					 * Draw a new hand from the deck.
					 */
					
					for(int i = 0; i < 5; i++) {
						
						hand[i] = deck.drawTop();
						
						// Slots sit 45 pixels apart from x 8: 8, 53, 98, 143, 188.
						hand[i].dealTo(8 + (i * 45), 120, 8 + (i * 45), 120, false, false);
						
						hand[i].cardPos = i;
						
					}
					
					/*
					 * Enter the dealing state and get the synchronization time set.
					 */
					
					cardsDealt = 0;
					
					nextDealTick = Clock.now();
					
					state = STATE_DEALING;
					
				}
				
				/*
				 * Not enough money.
				 */
				
				else {
					
					// Without enough in the wallet nothing is taken and the state stays idle.
					app.ui.forms.pushForm(1331, new SaveScreen(), null);
					
				}
				
			}
			
			break;
		case STATE_HOLD:
			
			/*
			 * Clear the focused card and the pending deal flag.
			 */
			
			hand[focusIndex].setSelected(false);
			dealPending = false;
			
			/*
			 * Blend the discarded cards away.
			 */
			
			screen.setOverlay(true);
			
			/*
			 * Replace the cards that aren't held.
			 */
			
			for(int i = 0; i < 5; i++) {
				
				// Only unheld cards go back and are replaced. Held cards keep their slot and stay
				// face up.
				if(hand[i] != null && !hand[i].held) {
					
					deck.addCard(hand[i]);
					hand[i] = null;
					hand[i] = deck.drawTop();
					hand[i].dealTo(8 + (i * 45), 120, 8 + (i * 45), 120, false, false);
					hand[i].cardPos = i;
					
				}
				
			}
			
			/*
			 * Set up the deal state machine for the discards.
			 */
			
			cardsDealt = 0;
			
			while(cardsDealt < 5 && hand[cardsDealt] != null && hand[cardsDealt].isFaceUp()) cardsDealt++;
			
			// The loop above starts cardsDealt past any held cards on the left, which are already
			// face up.
			nextDealTick = Clock.now();
			
			/*
			 * Shuffle the deck.
			 */
			
			deck.shuffle();
			
			/*
			 * Send us into the finishing deal state.
			 */
			
			state = STATE_DISCARDING;
			
			break;
		}
		
	}
	
	public final Result onEvent(PointEvent event) {
		
		switch(state) {
		case STATE_IDLE:
			
			/*
			 * Play the sound for button clicks.
			 */
			
			app.sound.play(4035);
			
			/*
			 * Clear out hand type messages
			 */
			
			handType = 99;
			
			switch(event.gadgetId) {
			default: break;
			case 12002:
			case 12004:
				
				/*
				 * Max bet is ignored when the bet is always the maximum.
				 */
				
				if(event.gadgetId == 12004) {
					// Max bet sets 5 credits and deals at once.
					if(playerState.settings.videoPoker.autoBetMax) return Result.HANDLED;
					creditsToPlay = 5;
				}
				
				screen.setWidgetValue(20, 65535);

				/*
				 * Actually deal the cards.
				 */
				
				dealOrDraw();
				
				break;
			case 12003:
				
				/*
				 * Raise the bet level, wrapping back to one.  Disabled when
				 * the bet is always the maximum.
				 */
				
				if(!playerState.settings.videoPoker.autoBetMax) {
					
					screen.markArea(9, 36, 223, 75);
					
					// Cycles 1, 2, 3, 4, 5, then back to 1.
					if(creditsToPlay < 5) creditsToPlay++;
					else creditsToPlay = 1;
					
				}
				
				break;
			case 12005:
				
				/*
				 * Bet per credit 1.
				 */
				
				screen.markArea(9, 36, 223, 75);
				
				screen.setWidgetValue(betButton, 0);
				
				betButton = 12005;
				
				screen.setWidgetValue(betButton, 1);
				
				betPerCredit = 1;
				
				break;
			case 12006:
				
				/*
				 * Bet per credit 5.
				 */
				
				screen.markArea(9, 36, 223, 75);
				
				screen.setWidgetValue(betButton, 0);
				
				betButton = 12006;
				
				screen.setWidgetValue(betButton, 1);
				
				betPerCredit = 5;
				
				break;
			case 12007:
				
				/*
				 * Bet per credit 25.
				 */
				
				screen.markArea(9, 36, 223, 75);
				
				screen.setWidgetValue(betButton, 0);
				
				betButton = 12007;
				
				screen.setWidgetValue(betButton, 1);
				
				betPerCredit = 25;
				
				break;
			}
			
			/*
			 * Redraw the bet amount.
			 */
			
			screen.markArea(190, 191, 34, 15);
			
			break;
		case STATE_DEALING:
		case STATE_DISCARDING:
			
			switch(event.gadgetId) {
			default: break;
			case 12005:
			case 12006:
			case 12007:
				
				// The bet cannot change during a hand. This puts the clicked button back to its
				// prior state: 1 only for the current button.
				screen.setWidgetValue(event.gadgetId, betButton == event.gadgetId ? 1 : 0);
				
				break;
			}
			
			break;
		case STATE_HOLD:
			
			switch(event.gadgetId) {
			default: break;
			case 12002:
				
				/*
				 * Discard the unheld cards.
				 */
				
				dealOrDraw();
				
				break;
			case 12005:
			case 12006:
			case 12007:
				
				screen.setWidgetValue(event.gadgetId, betButton == event.gadgetId ? 1 : 0);
				
				break;
			}
			
			break;
		case STATE_GAME_OVER:
			
			/*
			 * Play the sound for button clicks and finish counting.
			 */
			
			app.sound.play(4035);
			
			// Jumping winAmount to lastWin ends the count. The next update then pays lastWin into
			// the wallet and returns to idle.
			winAmount = lastWin;
			
			break;
			
		}
		
		return Result.HANDLED;
	}
	
	public final Result draw() {
		
		if(playerState.settings.videoPoker.jacks) {
			
			if(screen.isAreaVisible(66, 4, 124, 21)) screen.drawTextLine(Resources.getString(4516), app.tileLayer.getImageWidth() / 2, 4, 1, 0, 255);
			
		}
		else {
			
			if(screen.isAreaVisible(66, 4, 117, 24)) screen.drawTextLine(Resources.getString(4514), app.tileLayer.getImageWidth() / 2, 4, 1, 0, 255);
			
		}
		
		for(int i = 0; i < 5; i++) {
			
			if(hand[i] != null) hand[i].draw();		
			
		}
		
		if(screen.isAreaVisible(13, 191, 75, 15)) {
			
			String number = (new StringBuffer()).append("").append(winAmount).toString();
			
			screen.drawText(number, 13, 191, 75, 2, 0, 255);
			
		}
		
		if(screen.isAreaVisible(99, 191, 79, 15)) {
			
			String number = (new StringBuffer()).append("").append(playerState.getWallet()).toString();
			
			screen.drawText(number, 99, 191, 79, 2, 0, 255);
			
		}
		
		if(screen.isAreaVisible(190, 191, 34, 15)) {
			
			String number = (new StringBuffer()).append("").append(betPerCredit * creditsToPlay).toString();
			
			screen.drawText(number, 190, 191, 34, 2, 0, 255);
			
		}
		
		return Result.DONE;
	}
	
	public final Result drawBackground() {
		
		/*
		 * Draw the main stage display and tile the side borders down the
		 * screen.
		 */
		
		int i, xStart, yStart, xEnd;
		
		yStart = 0;
		
		screen.drawClipped(120, 0, yStart, 0, 255, 0);
		
		yStart += app.tileLayer.layerHeight(120);
		
		xStart = 0;
		
		xEnd = app.tileLayer.layerWidth(120) - TileLayer.spriteWidth(3430);
		
		screen.drawImage(3429, xStart, yStart, 0, 255);
		
		screen.drawImage(3430, xEnd, yStart, 0, 255);
		
		yStart += TileLayer.spriteHeight(3429);
		
		for(i = yStart; i < app.tileLayer.getImageHeight(); i += TileLayer.spriteHeight(3431)) {
			
			screen.drawImage(3431, xStart, i, 0, 255);
			
			screen.drawImage(3432, xEnd, i, 0, 255);
			
		}
		
		// Bet column x = 90 + 28 * (credits - 1), so 1 credit gives 90 and 5 gives 202. With no
		// credits this is 62, which goes unused.
		i = (90 + (28 * (creditsToPlay - 1)));
		
		/* Draw the bet selection field.
		 */
		
		if(creditsToPlay > 0) {
			
			screen.fillArea(i, 36, 28, playerState.settings.videoPoker.jacks ? 68 : 75, 0, 255, TileLayer.packRgb(255, 0, 0));
			
			if(handType < 99) {
				
				// Rows are 7 pixels tall with the best hand on top. Under jacks, jacks or better
				// lands at 38 + 56 = 94, and royal flush, the default, at 38.
				int x = 9, y = 38;
				
				if(playerState.settings.videoPoker.jacks) {
					
					switch(handType) {
					case 0: y += 7 * 8; break;
					case 1: y += 7 * 7; break;
					case 2: y += 7 * 6; break;
					case 3: y += 7 * 5; break;
					case 4: y += 7 * 4; break;
					case 5: y += 7 * 3; break;
					case 6: y += 7 * 2; break;
					case 7: y += 7; break;
					default: break;
					}
					
				}
				else {
					
					switch(handType) {
					case 2: y += 7 * 9; break;
					case 3: y += 7 * 8; break;
					case 4: y += 7 * 7; break;
					case 5: y += 7 * 6; break;
					case 6: y += 7 * 5; break;
					case 7: y += 7 * 4; break;
					case 8: y += 7 * 3; break;
					case 9: y += 7 * 2; break;
					case 10: y += 7; break;
					default: break;
					}
					
				}
				
				screen.fillArea(x, y, 80, 7, 0, 255, TileLayer.packRgb(0, 0, 200));
				
				x = 90;
				
				for(int j = 0; j < 5; j++, x += 28) {
					
					if(j == creditsToPlay - 1) screen.fillArea(x, y, 28, 7, 0, 255, TileLayer.packRgb(0, 0, 200));
					else screen.fillArea(x, y, 28, 7, 0, 255, TileLayer.packRgb(0, 0, 150));
					
				}
				
			}
			
		}
		
		if(playerState.settings.videoPoker.jacks) screen.drawImage(4800, 9, 36, 0, 255);
		else screen.drawImage(4801, 9, 36, 0, 255);
		
		return Result.DONE;
	}
	
	public final Result onTouch(PointerEvent e) {
		
		final int x = screen.fromScreenX(e.x);
		final int y = screen.fromScreenY(e.y);
		
		/*
		 * Toggle any card that was touched.
		 */
		
		switch(state) {
		default: break;
		case STATE_HOLD:
			
			if(e.action == PointerAction.PRESS) {
				
				for(int i = 0; i < 5; i++) {
					
					if(hand[i].contains(x, y)) hand[i].toggleHeld();
					
				}
				
			}
			
			break;
		case STATE_GAME_OVER:
			
			if(e.action == PointerAction.PRESS) winAmount = lastWin;
			
			break;
		}
		
		return Result.NOT_HANDLED;
	}
	
	/**
	 * Sets handType from the five cards in hand, none of which may be null. Values 0 to 11 index
	 * payTable rows, and 99 means no paying hand. Checks run from weaker to stronger and each
	 * match overwrites, so reordering them changes the result. ranks is a sorted copy; the hand
	 * keeps its dealt order.
	 */
	private void evaluateHand() {
		
		/*
		 * Decide what type of hand this is.  Later checks override earlier
		 * ones, so the best hand wins.
		 */
		
		handType = 99;
		
		int i, j, k = 0, temp;
		
		int[] ranks = new int[5];
		
		boolean straight = false, flush = true, royal = false;
		
		int suit = suitOf(hand[0].getCardId());
		
		int twosHeld = 0;
		
		/*
		 * We need the card ranks sorted, so we will move them into an array.
		 */
		
		for(i = 0; i < 5; i++) {
			
			k = hand[i].getCardId();
			
			// Card ids run 0 to 51 and rank = id % 13 + 1, so 1 is the ace and 11 to 13 rank above
			// ten. Example: id 24 gives 24 % 13 + 1 = 12.
			ranks[i] = (k % 13) + 1;
			
			if(!playerState.settings.videoPoker.jacks && ranks[i] == 2) twosHeld++;
			
			/*
			 * Flush check.
			 */
			
			if(suitOf(hand[i].getCardId()) != suit) flush = false;
			
		}
		
		/*
		 * Sort the ranks in place (insertion sort).
		 */
		
		for(i = 1; i < 5; i++) {
			
			temp = ranks[i];
			
			for(j = i - 1; j >= 0 && ranks[j] > temp; j--) {
				
				ranks[j + 1] = ranks[j];
				
			}
			
			ranks[j + 1] = temp;
			
		}
		
		/*
		 * With deuces wild, the flush ignores the wild cards.
		 */
		
		if(!playerState.settings.videoPoker.jacks && twosHeld > 0) {
			
			flush = true;
			
			i = -1;
			
			/*
			 * First check flush against first non-wild card.
			 */
			
			do {
				
				// At most four cards have rank 2, so this loop always stops at a natural card. The
				// other naturals must share its suit.
				i++;
				
				suit = suitOf(hand[i].getCardId());
				
			} while((hand[i].getCardId() % 13) + 1 == 2);
			
			for(j = 0; j < 5; j++) {
				
				if(((hand[j].getCardId() % 13) + 1) != 2 && suitOf(hand[j].getCardId()) != suit) flush = false;
				
			}
			
		}
		
		/*
		 * Classic rules: check the pairs.
		 */
		
		if(playerState.settings.videoPoker.jacks) {
			
			temp = 0;
			
			/*
			 * Jacks or better: a pair of jacks, queens, kings or aces.
			 */
			
			for(i = 4; i >= 0; i--) {
				
				// ranks is ascending, so equal ranks sit side by side. A high card equal to the
				// last high card seen is a pair. Example: [3,5,11,11,13] matches at 11.
				if(ranks[i] > 10 || ranks[i] == 1) {
					
					if(ranks[i] == temp) handType = 0;
					else temp = ranks[i];
					
				}
				
			}
			
			temp = 0;
			
			/*
			 * Two pair.
			 */
			
			for(i = 1; i < 5; i++) {
				
				// temp keeps the first pair's rank, and only an adjacent pair of a different rank
				// sets two pair. Three of a kind such as [4,4,4,7,9] does not.
				if(ranks[i - 1] == ranks[i])
					
					if(temp != ranks[i]) {
						
						if(temp == 0) temp = ranks[i];
						else handType = 1;
						
					}
				
			}
			
		}
		
		// With deuces wild and at least one two, this branch replaces the natural checks below.
		// With no twos the else branch scores the hand as natural, so a natural royal flush gives
		// handType 11 there.
		if(!playerState.settings.videoPoker.jacks && twosHeld != 0) {			
			
			/*
			 * Re-sort the ranks so that the wild twos come first.
			 */
			
			for(i = 1; i < 5; i++) {
				
				temp = ranks[i];
				
				for(j = i - 1; j >= 0; j--) {
					
					// The temp != 2 test never stops a two, so twos move ahead of every natural
					// card, aces included. Example: [1,2,2,5,9] becomes [2,2,1,5,9], with the
					// natural cards still ascending from index twosHeld.
					if(ranks[j] <= temp && temp != 2) break;
					
					ranks[j + 1] = ranks[j];
					
				}
				
				ranks[j + 1] = temp;
				
			}
			
			/*
			 * Determine the combination at hand.
			 */
			
			switch(twosHeld) {
			case 4: {
				
				/*
				 * Four deuces.
				 */
				
				handType = 10;
				
				break;
			}
			// Only the two naturals at indexes 3 and 4 are compared. If they are equal the hand is
			// five of a kind, and straight and royal are ruled out.
			case 3: {
				
				/*
				 * Straight check on the two natural cards.
				 */
				
				temp = 0;
				
				boolean sameCards = true;
				
				for(i = twosHeld + 1; i < 5; i++) {
					
					// The differences telescope, so temp ends as ranks[4] - ranks[twosHeld], the
					// span of the natural cards. With two twos and naturals 5, 7, 8 the span is 3,
					// so the wilds fill the gaps and it counts as a straight. A repeated natural
					// rules the straight out.
					temp += (ranks[i] - ranks[i - 1]);
					
					if(ranks[i] == ranks[i - 1]) sameCards = false;
					
				}
				
				if(temp <= 4 && sameCards) {
					
					straight = true;
					
				}
				
				/*
				 * Royal.
				 */
				
				if(sameCards) {
					
					royal = true;
					
					for(i = twosHeld; i < 5; i++) {
						
						// Royal needs every natural card to be an ace or 10 through king. As the
						// naturals are distinct, the wilds fill the rest. The ace counts only as 1
						// in the span test, so an ace-high hand is caught only by this check.
						if(ranks[i] != 1 && ranks[i] != 10 && ranks[i] != 11 && ranks[i] != 12 && ranks[i] != 13) {
							
							royal = false;
							
						}
							
					}
					
				}
				
				/*
				 * Three wilds make at least four of a kind.
				 */
				
				handType = 6;
				
				/*
				 * Straight flush.
				 */
				
				if(flush && straight) handType = 7;
				
				/*
				 * Five of a kind.
				 */
				
				if(ranks[twosHeld] == ranks[twosHeld + 1]) handType = 8;
				
				/*
				 * Wild royal flush.
				 */
				
				if(flush && royal) handType = 9;
				
				break;
			}
			case 2: {
				
				/*
				 * Two wilds make at least three of a kind.
				 */
				
				handType = 2;
				
				/*
				 * Straight here.
				 */
				
				temp = 0;
				
				boolean sameCards = true;
				
				for(i = twosHeld + 1; i < 5; i++) {
					
					// Same span test as above, here over three natural cards.
					temp += (ranks[i] - ranks[i - 1]);
					
					if(ranks[i] == ranks[i - 1]) sameCards = false;
					
				}
				
				if(temp <= 4 && sameCards) {
					
					straight = true;
					
					handType = 3;
					
				}
				
				/*
				 * Royal.
				 */
				
				if(sameCards) {
					
					royal = true;
					
					for(i = twosHeld; i < 5; i++) {
						
						if(ranks[i] != 1 && ranks[i] != 10 && ranks[i] != 11 && ranks[i] != 12 && ranks[i] != 13) {
							
							royal = false;
							
						}
							
					}
					
					// A royal with wilds scores as a straight unless flush later lifts it to a
					// wild royal.
					if(royal) handType = 3;
					
				}
				
				/*
				 * Flush here.
				 */
				
				if(flush) handType = 4;
				
				/*
				 * Four of a kind here.
				 */
				
				if(ranks[2] == ranks[3] || ranks[3] == ranks[4]) handType = 6;
				
				/*
				 * Straight flush.
				 */
				
				if(flush && straight) handType = 7;				
				
				/*
				 * Five of a kind.
				 */
				
				if(ranks[2] == ranks[3] && ranks[3] == ranks[4]) handType = 8;
				
				/*
				 * Wild royal flush.
				 */
				
				if(flush && royal) handType = 9;
				
				break;
			}
			case 1: {
				
				/*
				 * A pair plus the wild makes three of a kind.
				 */
				
				temp = 0;
				
				for(i = twosHeld; i < 5; i++) {
					
					if(ranks[i] == temp) handType = 2;
					else temp = ranks[i];
					
				}
				
				/*
				 * Now straight here with a wild.
				 */
				
				temp = 0;
				
				boolean sameCards = true;
				
				for(i = twosHeld + 1; i < 5; i++) {
					
					// Same span test, over four natural cards.
					temp += (ranks[i] - ranks[i - 1]);
					
					if(ranks[i] == ranks[i - 1]) sameCards = false;
					
				}
				
				if(temp <= 4 && sameCards) {
					
					straight = true;
					
					handType = 3;
					
				}
				
				/*
				 * Royal with a wild.
				 */
				
				if(sameCards) {
					
					royal = true;
					
					for(i = twosHeld; i < 5; i++) {
						
						if(ranks[i] != 1 && ranks[i] != 10 && ranks[i] != 11 && ranks[i] != 12 && ranks[i] != 13) {
							
							royal = false;
							
						}
							
					}
					
					if(royal) handType = 3;
					
				}
				
				/*
				 * Flush.
				 */
				
				if(flush) handType = 4;
				
				/*
				 * Full house.
				 */
				
				if(ranks[1] == ranks[2] && ranks[3] == ranks[4] || ranks[1] == ranks[2] && ranks[2] == ranks[3]
						|| ranks[2] == ranks[3] && ranks[3] == ranks[4]) handType = 5;
				
				/*
				 * Four of a kind.
				 */
				
				if(ranks[1] == ranks[2] && ranks[2] == ranks[3] || ranks[2] == ranks[3] && ranks[3] == ranks[4]) handType = 6;
				
				/*
				 * Straight flushes.
				 */
				
				if(flush && straight) handType = 7;
				
				/*
				 * Five of a kind.
				 */
				
				if(ranks[1] == ranks[2] && ranks[2] == ranks[3] && ranks[3] == ranks[4]) handType = 8;
				
				/*
				 * Wild royals.
				 */
				
				if(flush && royal) handType = 9;
				
				break;
			}
			default: break;
			}
			
		}
		else {
			
			/*
			 * Three of a kind.
			 */
			
			for(i = 2; i < 5; i++)
				
				if(ranks[i - 2] == ranks[i - 1] && ranks[i - 1] == ranks[i])
					
					handType = 2;
			
			/*
			 * Next, straight.
			 */
			
			if(ranks[0] == ranks[1] - 1 && ranks[1] == ranks[2] - 1 && ranks[2] == ranks[3] - 1 &&
					ranks[3] == ranks[4] - 1) {
				
				straight = true;
				
				handType = 3;
				
			}
			
			/*
			 * Royal is a straight with the ace as the high card.
			 */
			
			if(ranks[0] == 1 && ranks[4] == 13 && ranks[3] == 12 && ranks[2] == 11 && ranks[1] == 10) {
				
				// The ace sorts as 1, so ace-high 10 through king is matched here, not by the
				// consecutive test above.
				royal = true;
				
				handType = 3;
				
			}
			
			/*
			 * Determine flush.
			 */
			
			if(flush)
				
				handType = 4;
			
			/*
			 * Full house here.
			 */
			
			if(ranks[0] == ranks[1] && ranks[1] == ranks[2] && ranks[3] == ranks[4] ||
					ranks[0] == ranks[1] && ranks[2] == ranks[3] && ranks[3] == ranks[4]) {
				
				handType = 5;
				
			}
			
			/*
			 * Four of a kind.
			 */
			
			if(ranks[0] == ranks[1] && ranks[1] == ranks[2] && ranks[2] == ranks[3] ||
					ranks[1] == ranks[2] && ranks[2] == ranks[3] && ranks[3] == ranks[4])
				
				handType = 6;
			
			/*
			 * Straight flush.
			 */
			
			if(flush && straight) handType = 7;
			
			/*
			 * Royal flush.
			 */
			
			if(flush && royal) handType = 11;
			
		}
		
		/*
		 * We've determined hand type.
		 */
		
		showHandName();
		
		app.tileLayer.flush();
		
	}
	
	private void showHandName() {
		
		/*
		 * Display the name of the hand.
		 */
		
		switch(handType) {
		// String ids follow handType only up to 7. 11 shows 4508 and 8 to 10 show 4509 to 4511, so
		// edit case by case.
		case 0: screen.setWidgetValue(20, 4500); break;
		case 1: screen.setWidgetValue(20, 4501); break;
		case 2: screen.setWidgetValue(20, 4502); break;
		case 3: screen.setWidgetValue(20, 4503); break;
		case 4: screen.setWidgetValue(20, 4504); break;
		case 5: screen.setWidgetValue(20, 4505); break;
		case 6: screen.setWidgetValue(20, 4506); break;
		case 7: screen.setWidgetValue(20, 4507); break;
		case 8: screen.setWidgetValue(20, 4509); break;
		case 9: screen.setWidgetValue(20, 4510); break;
		case 10: screen.setWidgetValue(20, 4511); break;
		case 11: screen.setWidgetValue(20, 4508); break;
		default: break;
		}
		
	}
	
	/**
	 * Suit by block of 13 ids: 0-12 give 1, 13-25 give 3, 26-38 give 2, 39-51 give 0. Only
	 * equality between results is used.
	 */
	private static int suitOf( int cardIndex ) {
		
		if ( cardIndex < 13 )
			
			return 1;
		else if ( cardIndex < 26 )
			
			return 3;
		else if ( cardIndex < 39 )
			
			return 2;
		
		return 0;
	}
	
	/*
	 * The child node key of node, in its mode: one per card, as the cards'
	 * keys are the same.
	 */
	
	private static SettingsNode child( SettingsNode node, String key ) {
		
		// Each card's child node takes the parent's mode, so cards are read the same way as the
		// node holding them.
		SettingsNode child = node.openChild(key, node.getMode() == 0 ? 1 : 2);
		
		child.setMode(node.getMode());
		
		return child;
	}
	
	protected final Result loadState( SettingsNode node ) {
		
		/*
		 * Serialize shared deck state.
		 */
		
		deck.restoreState(node);
		
		/*
		 * Serialize the hand.
		 */
		
		boolean haveCards = node.getBoolean("haveCards", hand[0] != null, false);
		
		if(haveCards) {
			
			for(int i = 0; i < 5; i++) {
				// With mode 0 new cards are made before loading. In other modes the cards already
				// in hand are used and must exist.
				if(node.getMode() == 0) hand[i] = new Card(this);
				hand[i].loadState(child(node, "m_card" + i));
			}
			
		}
		
		/*
		 * Serialize the member variables.
		 */
		
		state = node.getInt("m_curState", state, STATE_IDLE);
		
		handType = node.getInt("m_curHandType", handType, 0);
		
		creditsToPlay = node.getInt("m_creditsToPlay", creditsToPlay, 0);
		
		betButton = node.getInt("m_curBetButton", betButton, 0);
		
		betPerCredit = node.getInt("m_betPerCredit", betPerCredit, 0);
		
		winAmount = node.getInt("m_curWinAmount", winAmount, 0);
		
		lastWin = node.getInt("m_lastWinValue", lastWin, 0);
		
		/*
		 * Restore the last-displayed hand result.
		 */
		
		showHandName();
		
		return Result.DONE;
	}
	
	/*
	 * Member data.
	 */
	
	private PlayerData playerState;	
	GameScreen screen;
	
	private com.drarolix.AwCs.GameScreen app;
	
	public static final int STATE_IDLE = 0;
	public static final int STATE_DEALING = 1;
	public static final int STATE_HOLD = 2;
	public static final int STATE_DISCARDING = 3;
	public static final int STATE_GAME_OVER = 4;
	
	Card[] hand = new Card[5];
	
	Deck deck;
	
	private boolean classicRules;
	
	int state;
	
	private int cardsDealt;
	private int nextDealTick;
	
	/**
	 * Row = handType 0 to 11, column = credits bet minus 1. Classic rules fill rows 0 to 7 and 11;
	 * deuces wild fills rows 2 to 11.
	 */
	private int[][] payTable = new int[12][5];
	
	/**
	 * 0 to 11 index payTable. 99 means no paying hand and hides the highlight row.
	 */
	private int handType;
	
	private int creditsToPlay;
	
	int betButton;
	private int betPerCredit;
	int winAmount;
	int lastWin;
	
	boolean dealPending;
	
	int focusIndex;
	
}
