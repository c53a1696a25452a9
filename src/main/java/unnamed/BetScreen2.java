/*
 * Bet-selection form. It paints a season-tinted background and passes per-frame work and drawing
 * to an optional Behavior view. It also keeps minimum and maximum bets that are restored from
 * saved state. update, draw and drawForeground only touch view when it is non-null. onKey loads
 * and frees the season background layers that draw paints. In demo mode, update also adds up idle
 * time and pushes a menu form once a threshold is passed.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public class BetScreen2 extends Form {
	public Behavior view;
	private int minBet;
	private int maxBet;
	/**
	 * Set once the demo idle menu has been pushed, so that push happens only once per instance.
	 */
	private boolean bonusSent;

	public BetScreen2() {
		bonusSent = false;
		maxBet = 0;
		minBet = 0;
		Mathutil.init();
	}

	public void enableButtons() {
	}

	/**
	 * Reads the game type from form 1190 of the GameScreen found by lookup(1); onKey uses it to
	 * decide which game types load a season layer.
	 */
	public int getGameType() {
		GameScreen game = (GameScreen) lookup(1);
		PlayerData userData = (PlayerData) game.ui.forms.findForm(1190);
		return userData.gameType;
	}

	public final void setMinBet(int minBet) {
		this.minBet = minBet;
	}

	public final void setMaxBet(int maxBet) {
		this.maxBet = maxBet;
	}

	public final int getMaxBet() {
		return maxBet;
	}

	public final int getSmallBet() {
		return minBet;
	}

	public Result update() {
		int i1;
		// The clamped clock count is added to GameScreen.idleTime only in demo mode. Once the
		// total reaches 12000, MenuScreen is pushed as form 1005. bonusSent is tested last, so
		// idle time keeps adding up after the push.
		if (((GameScreen) engine).isDemo()
				&& (GameScreen.idleTime += (i1 = engine.clock.clampCount(0, 100))) >= 12000
				&& bonusSent == false) {
			bonusSent = true;
			engine.ui.forms.pushForm(1005, new MenuScreen(), null);
		}
		if (isVisible() && view != null)
			view.update();
		return Result.DONE;
	}

	/**
	 * Command 1072 sends a carriage-return CharEvent through handleKey and falls back to selecting
	 * widget 13. 1075 pushes MenuScreen2 as form 1011, and 1073 is only marked handled. Sound 4035
	 * plays for every notification, including unhandled ones.
	 */
	public final Result handleMessage(Notification n) {
		Result result = Result.NOT_HANDLED;
		switch (n.command) {
		case 1072: {
			CharEvent key = new CharEvent();
			key.ch = '\r';
			if (handleKey(key) == Result.NOT_HANDLED)
				widgetTree.onSelect(13, true);
			result = Result.HANDLED;
			break;
		}

		case 1075:
			engine.ui.forms.pushForm(1011, new MenuScreen2(), null);
			result = Result.HANDLED;
			break;

		case 1073:
			result = Result.HANDLED;
			break;
		}
		engine.sound.play(4035);
		return result;
	}

	/**
	 * Always returns HANDLED. KIND_0 frees layer 0 and sprite set 3, then loads layer 15 + season
	 * for game types 4, 6, 9 and 10. KIND_1 frees layers 15 to 18, which covers seasons 0 to 3.
	 * Example: season 2 loads layer 17.
	 */
	protected Result onKey(KeyEvent event) {
		Result result;

		result = Result.HANDLED;

		if (event.key == KeyCode.KIND_0) {
			canvas.releaseLayer(0);
			canvas.releaseSpriteSet(3);
			switch (getGameType()) {
			case 4:
			case 6:
			case 9:
			case 10: // '\n'
				canvas.loadLayer(GameScreen.season + 15);
				break;
			}
		}
		if (event.key == KeyCode.KIND_1) {
			canvas.releaseLayer(15);
			canvas.releaseLayer(16);
			canvas.releaseLayer(17);
			canvas.releaseLayer(18);
		}

		return result;
	}

	public final Result draw() {
		// Seasons 0 to 3 each fill the whole image with their own fill value; any other season
		// skips the fill.
		switch (GameScreen.season) {

		case 0:
			canvas.fillRegion(0, 0, canvas.getImageWidth(),
					canvas.getImageHeight(), 0, 255, 3250);
			break;
		case 1:
			canvas.fillRegion(0, 0, canvas.getImageWidth(),
					canvas.getImageHeight(), 0, 255, 62721);
			break;

		case 2:
			canvas.fillRegion(0, 0, canvas.getImageWidth(),
					canvas.getImageHeight(), 0, 255, 37478);
			break;

		case 3:
			canvas.fillRegion(0, 0, canvas.getImageWidth(),
					canvas.getImageHeight(), 0, 255, 61343);
			break;
		}
		// The season layer uses the same 15 + season index as onKey and is drawn only when the
		// canvas has it.
		if (canvas.hasLayer(15 + GameScreen.season))
			canvas.drawLayer(15 + GameScreen.season);

		if (view != null)
			view.drawBackground();

		((GameScreen) engine).placeTopSprite();

		return Result.DONE;
	}

	/**
	 * Adds numerator/denominator of amount to amount, using integer division; non-positive amounts
	 * give 0. Example: 200, 10, 100 gives 2000 / 100 + 200 = 220. A zero denominator throws
	 * ArithmeticException for positive amounts.
	 */
	public static int applyPercent(int amount, int numerator, int denominator) {
		int result;
		result = 0;
		if (amount > 0)
			result = (amount * numerator) / denominator + amount;
		return result;
	}

	public final Result drawForeground() {
		if (view != null)
			view.draw();
		return Result.DONE;
	}

	protected Result loadState(SettingsNode stream) {
		// Passes the current bet values into the reads, lets the view load its own state, then
		// defers to Form.loadState.
		minBet = stream.getInt("m_minBet", minBet, 0);
		maxBet = stream.getInt("m_maxBet", maxBet, 0);
		if (view != null)
			view.loadState(stream);
		return super.loadState(stream);
	}

}
