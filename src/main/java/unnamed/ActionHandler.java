/*
 * Dismisses itself on one set of commands and gadgets. On another it resets the table settings of
 * the current game to the player's level before closing the bet screen. The PlayerData form (found
 * as 1190) supplies the level, the settings and the coreFormId. That id locates the BetScreen2
 * whose game type picks the settings block. The message path (command 1070) and the pointer path
 * (gadget 1) run the same reset, then save the account, close form 1190 and call checkIdle, in
 * that order.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class ActionHandler extends Form {
	/**
	 * Casts engine to GameScreen, so this form only works while the engine is a GameScreen.
	 */
	protected final Result draw() {
		Result result = Result.DONE;
		((GameScreen) engine).placeTopSprite();
		return result;
	}

	/**
	 * Recomputes the layout bounds on every update tick.
	 */
	protected final Result update() {
		Result result = Result.DONE;
		updateBounds();
		return result;
	}

	/**
	 * Commands without a case leave the result IGNORED.
	 */
	protected final Result handleMessage(Notification notification) {
		Result result = Result.IGNORED;
		PlayerData playerData;
		BetScreen2 betScreen;
		FormManager formmanager;
		switch (notification.command) {
		default:
			break;

		// Commands 1071 and 1074 both close this form with sound 4035; this is the only path in
		// the method that returns HANDLED.
		case 1071:
		case 1074:
			markClosed();

			engine.sound.play(4035);

			result = Result.HANDLED;
			break;

		// The bet screen is reached indirectly, through the coreFormId stored in the PlayerData
		// form.
		case 1070:
			playerData = (PlayerData) engine.ui.forms.findForm(1190);
			formmanager = engine.ui.forms;
			betScreen = (BetScreen2) formmanager
					.findForm(playerData.coreFormId);
			if (betScreen != null) {
				// Each known game type copies playerData.level into that game's limit field
				// (tableLevel for craps and roulette, level for three-card poker), clears
				// tableValueChanged, zeroes tableBetsValue and resets the view. For example, type
				// 3 sets craps.tableLevel to the level. Types 4, 6 and any others change no
				// settings.
				switch (betScreen.getGameType()) {
				default:
					break;

				case 0:
					playerData.settings.baccarat.limit = playerData.level;
					playerData.settings.baccarat.tableValueChanged = false;
					playerData.settings.baccarat.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 1:
					playerData.settings.blackjack.limit = playerData.level;
					playerData.settings.blackjack.tableValueChanged = false;
					playerData.settings.blackjack.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 2:
					playerData.settings.texasHoldemNl.limit = playerData.level;
					playerData.settings.texasHoldemNl.tableValueChanged = false;
					playerData.settings.texasHoldemNl.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 3:
					playerData.settings.craps.tableLevel = playerData.level;
					playerData.settings.craps.tableValueChanged = false;
					playerData.settings.craps.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 5:
					playerData.settings.roulette.tableLevel = playerData.level;
					playerData.settings.roulette.tableValueChanged = false;
					playerData.settings.roulette.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 7:
					playerData.settings.texasHoldem.limit = playerData.level;
					playerData.settings.texasHoldem.tableValueChanged = false;
					playerData.settings.texasHoldem.tableBetsValue = 0;
					betScreen.view.reset();
					break;

				case 8:
					playerData.settings.threeCardPoker.level = playerData.level;
					playerData.settings.threeCardPoker.tableValueChanged = false;
					playerData.settings.threeCardPoker.tableBetsValue = 0;
					betScreen.view.reset();
					break;
				}
				// Runs for every game type, including those the switch skips, whenever a bet
				// screen was found.
				betScreen.markClosed();
			}
			((GameScreen) engine).saveAccount();
			engine.ui.forms.closeForm(1190);

			((GameScreen) engine).checkIdle();
			break;
		}
		return result;
	}

	/**
	 * Pointer counterpart of handleMessage: gadget 1 repeats the 1070 reset, and gadget 2 closes
	 * the form without the sound the message path plays.
	 */
	public final Result onEvent(PointEvent event) {
		Result result = Result.IGNORED;
		GameScreen gamescreen;
		PlayerData playerData;
		BetScreen2 betScreen;
		FormManager formmanager;
		// The lookups run for every event, before the gadget type is checked.
		gamescreen = (GameScreen) lookup(1);
		playerData = (PlayerData) gamescreen.ui.forms.findForm(1190);
		formmanager = gamescreen.ui.forms;
		betScreen = (BetScreen2) formmanager
				.findForm(playerData.coreFormId);
		// Only events with gadgetType 1 are acted on; all others return IGNORED.
		if (event.gadgetType == 1) {
			switch (event.gadgetId) {
			default:
				break;

			case 1:
				if (betScreen != null) {
					switch (betScreen.getGameType()) {
					default:
						break;

					case 0:
						playerData.settings.baccarat.limit = playerData.level;
						playerData.settings.baccarat.tableValueChanged = false;
						playerData.settings.baccarat.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 1:
						playerData.settings.blackjack.limit = playerData.level;
						playerData.settings.blackjack.tableValueChanged = false;
						playerData.settings.blackjack.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 2:
						playerData.settings.texasHoldemNl.limit = playerData.level;
						playerData.settings.texasHoldemNl.tableValueChanged = false;
						playerData.settings.texasHoldemNl.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 3:
						playerData.settings.craps.tableLevel = playerData.level;
						playerData.settings.craps.tableValueChanged = false;
						playerData.settings.craps.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 5:
						playerData.settings.roulette.tableLevel = playerData.level;
						playerData.settings.roulette.tableValueChanged = false;
						playerData.settings.roulette.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 7:
						playerData.settings.texasHoldem.limit = playerData.level;
						playerData.settings.texasHoldem.tableValueChanged = false;
						playerData.settings.texasHoldem.tableBetsValue = 0;
						betScreen.view.reset();
						break;

					case 8:
						playerData.settings.threeCardPoker.level = playerData.level;
						playerData.settings.threeCardPoker.tableValueChanged = false;
						playerData.settings.threeCardPoker.tableBetsValue = 0;
						betScreen.view.reset();
						break;
					}
					betScreen.markClosed();
				}
				gamescreen.saveAccount();
				gamescreen.ui.forms.closeForm(1190);

				gamescreen.checkIdle();
				break;

			// Gadget 2 is the only pointer path reported as HANDLED.
			case 2:
				markClosed();
				result = Result.HANDLED;
				break;
			}
		}
		return result;
	}
}
