/*
 * Runs a craps table as a frame-driven state machine in update(): state 1 takes bets through
 * onEvent and onTouch, ROLL moves to state 2 and pushes the roll form, and the following states
 * settle each bet (4), move or clear the point (3), sweep losing stakes to the casino (7), pay
 * winners one at a time (8, 5, 6), then finish the round (9) and refresh chip markers (0). The 54
 * bets live in one array: each frame holds the staked chips, offsetX holds the settled result of
 * the last roll and offsetY holds the stake recorded at the last roll. Chip moves are RaceRef
 * entries in the animations list whose target tells update() where to deliver them on arrival: a
 * bet index, the wallet (100) or the casino (101). startGame must run before update, draw, onTouch
 * or loadState, because it creates every bet frame and the dice.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

/** A craps table. */
public final class CrapsTable extends Behavior
{

	/**
	 * Wallet text box in table coordinates; chips sent to the wallet are aimed at its horizontal
	 * middle, offset by half a chip width.
	 */
	private static final int WALLET_X = 165;
	private static final int WALLET_Y = 246;
	private static final int WALLET_WIDTH = 60;

	/**
	 * Point states; BET_STATE_NO_POINT is the come-out state, and the settlement switches map
	 * BET_STATE_4 to BET_STATE_10 back to the point numbers 4, 5, 6, 8, 9 and 10.
	 */
	private static final int BET_STATE_NO_POINT = 0;
	private static final int BET_STATE_4 = 1;
	private static final int BET_STATE_5 = 2;
	private static final int BET_STATE_6 = 3;
	private static final int BET_STATE_8 = 4;
	private static final int BET_STATE_9 = 5;
	private static final int BET_STATE_10 = 6;

	/**
	 * Sentinel for pressedButton; onTouch stores a real chip button id between a press on that
	 * button and the drag that leaves it or the release.
	 */
	private static final int NO_BUTTON = (0xFFFF);

	/**
	 * The game screen, table form and player data are fetched once in the constructor and used by
	 * every handler.
	 */
	private GameScreen game;
	private RaceMenu table;
	private PlayerData player;

	/** Gamestate machine for this behavior. */
	int gameState;
	/** Betstate machine for this behavior; the current point. */
	private int betState;
	/** Bet areas with their chip stacks. */
	private BoundedBox[] bets;

	/** Selected bet. */
	private int selectedBet;
	/** Id of the pressed chip button. */
	private int pressedButton;

	/** Chip animations. */
	private ActionList animations;
	/** Chip stack being dragged by user. */
	private ChipStack dragChip;

	/** Current betstate sprite and coordinates. */
	private IntTriple statusMarker;

	/** Dice positions and values. */
	private IntTriple[] dice;
	/** Pulse animation tracker. */
	private IntTriple pulse;

	/** Rolls without 7 tracker. */
	private int rollsWithout7;
	/** Current index into bet tracking array. */
	private int currentBet;
	/**
	 * Set when a roll starts with chips on bet 36. It is cleared in state 0 once bet 36 is empty,
	 * or when bet 36 settles with a nonzero result. While it is set, isBetEnabled refuses drops on
	 * bet 36.
	 */
	private boolean dontComeLocked;

	/**
	 * Amount wagered and net amount won on the last settled roll; state 9 passes both to
	 * checkTrophies and then zeroes them.
	 */
	private int totalBet;
	private int totalWon;

	/** Constructor. */
	public CrapsTable(Component component)
	{
		// Only the array is made here; startGame fills all 54 slots with boxes and frames, so
		// frame calls before startGame would find null entries.
		bets = new BoundedBox[54];
		animations = new ActionList();
		statusMarker = new IntTriple();
		dice = new IntTriple[2];
		pulse = new IntTriple();

		setName("tblcrp");
		attachTo(component);
		// Looked-up collaborators; the table form is cast to RaceMenu and serves as the drawing
		// and button surface for everything below.
		game = (GameScreen) lookup(1);
		table = (RaceMenu) lookup(1002);
		player = (PlayerData) game.ui.forms.findForm(1190);
		pressedButton = NO_BUTTON;
		// The marker gets setBetState's no-point sprite and x but a y of 77, not 77 minus the
		// sprite height, so the first update sees the mismatch, calls setBetState and repositions
		// it.
		statusMarker.first = 2417;
		statusMarker.second = 3;
		statusMarker.third = 77;
		betState = BET_STATE_NO_POINT;
		// -1 means no bet is selected; draw, placeBet and setBetHighlight all test for it.
		selectedBet = -1;
		rollsWithout7 = 0;
		pulse.first = 0;
		pulse.second = 0;
		pulse.third = 0;
		currentBet = 0;
		totalBet = 0;
		totalWon = 0;
		dontComeLocked = false;
	}

	/** Game start event handler. */
	public final Result startGame()
	{
		Rect2 rect1 = new Rect2();
		Rect2 rect2 = new Rect2();
		// Each row is type, x, y, width, height, and for type 2 a second rectangle x, y, width,
		// height. Coordinates are relative to the table origin (3, 77). Row 0 gives a 20 by 8 box
		// at (51, 79).
		int[][] bettingAreas =
			{
				{ 1, 48, 2, 20, 8, 0, 0, 0, 0 },
				{ 1, 69, 2, 20, 8, 0, 0, 0, 0 },
				{ 1, 90, 2, 20, 8, 0, 0, 0, 0 },
				{ 1, 112, 2, 20, 8, 0, 0, 0, 0 },
				{ 1, 133, 2, 20, 8, 0, 0, 0, 0 },
				{ 1, 155, 2, 20, 8, 0, 0, 0, 0 },
				{ 1, 48, 11, 20, 3, 0, 0, 0, 0 },
				{ 1, 69, 11, 20, 3, 0, 0, 0, 0 },
				{ 1, 90, 11, 20, 3, 0, 0, 0, 0 },
				{ 1, 112, 11, 20, 3, 0, 0, 0, 0 },
				{ 1, 133, 11, 20, 3, 0, 0, 0, 0 },
				{ 1, 155, 11, 20, 3, 0, 0, 0, 0 },
				{ 1, 58, 15, 10, 20, 0, 0, 0, 0 },
				{ 1, 79, 15, 10, 20, 0, 0, 0, 0 },
				{ 1, 100, 15, 10, 20, 0, 0, 0, 0 },
				{ 1, 122, 15, 10, 20, 0, 0, 0, 0 },
				{ 1, 143, 15, 10, 20, 0, 0, 0, 0 },
				{ 1, 165, 15, 10, 20, 0, 0, 0, 0 },
				{ 1, 48, 15, 10, 10, 0, 0, 0, 0 },
				{ 1, 69, 15, 10, 10, 0, 0, 0, 0 },
				{ 1, 90, 15, 10, 10, 0, 0, 0, 0 },
				{ 1, 112, 15, 10, 10, 0, 0, 0, 0 },
				{ 1, 133, 15, 10, 10, 0, 0, 0, 0 },
				{ 1, 155, 15, 10, 10, 0, 0, 0, 0 },
				{ 1, 48, 25, 10, 10, 0, 0, 0, 0 },
				{ 1, 69, 25, 10, 10, 0, 0, 0, 0 },
				{ 1, 90, 25, 10, 10, 0, 0, 0, 0 },
				{ 1, 112, 25, 10, 10, 0, 0, 0, 0 },
				{ 1, 133, 25, 10, 10, 0, 0, 0, 0 },
				{ 1, 155, 25, 10, 10, 0, 0, 0, 0 },
				{ 1, 48, 36, 20, 8, 0, 0, 0, 0 },
				{ 1, 69, 36, 20, 8, 0, 0, 0, 0 },
				{ 1, 90, 36, 20, 8, 0, 0, 0, 0 },
				{ 1, 112, 36, 20, 8, 0, 0, 0, 0 },
				{ 1, 133, 36, 20, 8, 0, 0, 0, 0 },
				{ 1, 155, 36, 20, 8, 0, 0, 0, 0 },
				{ 1, 26, 2, 20, 42, 0, 0, 0, 0 },
				{ 1, 26, 45, 127, 36, 0, 0, 0, 0 },
				{ 2, 34, 81, 120, 24, 47, 105, 107, 8 },
				{ 2, 12, 81, 25, 30, 25, 83, 9, 22 },
				{ 2, 20, 113, 29, 14, 25, 105, 22, 8 },
				{ 2, 50, 114, 103, 14, 13, 2, 12, 79 },
				{ 2, 25, 128, 130, 13, 0, 0, 12, 110 },
				{ 1, 25, 141, 130, 13, 0, 0, 0, 0 },
				{ 1, 2, 90, 71, 10, 0, 0, 0, 0 },
				{ 1, 2, 2, 71, 10, 0, 0, 0, 0 },
				{ 1, 2, 13, 35, 18, 0, 0, 0, 0 },
				{ 1, 38, 13, 35, 18, 0, 0, 0, 0 },
				{ 1, 38, 33, 35, 18, 0, 0, 0, 0 },
				{ 1, 2, 33, 35, 18, 0, 0, 0, 0 },
				{ 1, 26, 52, 23, 18, 0, 0, 0, 0 },
				{ 1, 2, 52, 23, 18, 0, 0, 0, 0 },
				{ 1, 2, 71, 71, 18, 0, 0, 0, 0 },
				{ 1, 50, 52, 23, 18, 0, 0, 0, 0 }
			};
		int i;

		// Builds one BoundedBox and BetScreen per row; the result fields start at zero so nothing
		// is paid before the first settlement.
		for (i = 0; i < 54; i++)
		{
			bets[i] = new BoundedBox();
			bets[i].frame = null;
			bets[i].offsetX = 0;
			bets[i].offsetY = 0;
			rect1.origin.x = 3 + bettingAreas[i][1];
			rect1.origin.y = 77 + bettingAreas[i][2];
			rect1.size.x = bettingAreas[i][3];
			rect1.size.y = bettingAreas[i][4];
			// Rows 44 and above sit in a second block offset by (158, 51). For example, row 44 {1,
			// 2, 90, 71, 10} lands at (3 + 2 + 158, 77 + 90 + 51) = (163, 218).
			if (i >= 44)
			{
				rect1.origin.x += 158;
				rect1.origin.y += 51;
			}
			// Type 1 rows center the frame on a single box; type 2 rows pass both rectangles so
			// the frame covers an L-shaped or split area.
			if (bettingAreas[i][0] == 1)
			{
				bets[i].frame = new BetScreen(this);
				bets[i].frame.centerOn(rect1, false);
			}
			else
			{
				rect2.origin.x = 3 + bettingAreas[i][5];
				rect2.origin.y = 77 + bettingAreas[i][6];
				rect2.size.x = bettingAreas[i][7];
				rect2.size.y = bettingAreas[i][8];
				// Only rows 38 to 42 are type 2, and all are below 44, so this shift does not run
				// for the current table.
				if (i >= 44)
				{
					rect1.origin.x += 158;
					rect1.origin.y += 51;
				}
				bets[i].frame = new BetScreen(this);
				bets[i].frame.centerOnWithArea(rect1, rect2, false);
			}
		}
		// Clears selection, flight list and drag so a new game starts in state 0, which refreshes
		// markers and then opens betting.
		selectedBet = -1;
		gameState = 0;
		animations.removeAllElements();
		dragChip = null;
		pressedButton = NO_BUTTON;
		initDice();
		return Result.HANDLED;
	}

	/** Advances the game state machine and the chip animations. */
	public final Result update()
	{
		int i;

		// States 0 and 3 to 9 are handled here; states 1 and 2 fall to default and wait for
		// onEvent or outside code to change gameState.
		switch (gameState)
		{
			case 0:
				// Refresh the chip slots of all bet chip stacks
				switch (betState)
				{
					case BET_STATE_NO_POINT:
						for (i = 12; i <= 17; i++)
							if (bets[i].frame.getChipValue() > 0) bets[i].frame.setChipMarker(1);
						for (i = 0; i <= 5; i++)
							if (bets[i].frame.getChipValue() > 0) bets[i].frame.setChipMarker(2);
						for (i = 30; i <= 35; i++)
							if (bets[i].frame.getChipValue() > 0) bets[i].frame.setChipMarker(1);
						for (i = 6; i <= 11; i++)
							if (bets[i].frame.getChipValue() > 0) bets[i].frame.setChipMarker(1);
						for (i = 46; i <= 49; i++)
							if (bets[i].frame.getChipValue() > 0) bets[i].frame.setChipMarker(1);
						for (i = 24; i <= 29; i++)
							if (bets[i].frame.getChipValue() > 0) bets[i].frame.setChipMarker(1);
						break;

					default:
						for (i = 12; i <= 17; i++)
							if (bets[i].frame.getChipValue() > 0) bets[i].frame.setChipMarker(3);
						for (i = 0; i <= 5; i++)
							if (bets[i].frame.getChipValue() > 0) bets[i].frame.setChipMarker(2);
						for (i = 30; i <= 35; i++)
							if (bets[i].frame.getChipValue() > 0) bets[i].frame.setChipMarker(0);
						for (i = 6; i <= 11; i++)
							if (bets[i].frame.getChipValue() > 0) bets[i].frame.setChipMarker(0);
						for (i = 46; i <= 49; i++)
							if (bets[i].frame.getChipValue() > 0) bets[i].frame.setChipMarker(0);
						for (i = 24; i <= 29; i++)
							if (bets[i].frame.getChipValue() > 0) bets[i].frame.setChipMarker(0);
						break;
				}
				// Bet 36 is unlocked only once it is empty, then betting opens by entering state
				// 1.
				table.updateButtons();
				if (bets[36].frame.getChipValue() == 0) dontComeLocked = false;
				gameState = 1;
				player.updateLevel();
				break;

			case 3:
			{
				// Update the point after the roll
				int roll = dice[0].third + dice[1].third;
				boolean matchedRoll = false;
				if (betState == BET_STATE_NO_POINT)
				{
					// A come-out roll of 4, 5, 6, 8, 9 or 10 becomes the point. Any other total
					// leaves no point and counts a game when chips are still on the table.
					switch (roll)
					{
						case 4:
							setBetState(BET_STATE_4);
							break;
						case 5:
							setBetState(BET_STATE_5);
							selectedBet = -1;
							break;
						case 6:
							setBetState(BET_STATE_6);
							break;
						case 8:
							setBetState(BET_STATE_8);
							break;
						case 9:
							setBetState(BET_STATE_9);
							break;
						case 10:
							setBetState(BET_STATE_10);
							break;
						default:
							if (getPendingTotal() > 0) player.stats[3].gamesPlayed++;
							break;
					}
					if (betState != BET_STATE_NO_POINT)
					{
						game.sound.play(4008);
						selectedBet = -1;
					}
				}
				else
				{
					// With a point set, rolling the point or a 7 ends it. Case 7 always matches
					// here because betState is nonzero in this branch. Example: point 6, roll 7
					// clears the point and plays the sound.
					switch (roll)
					{
						case 4:
							if (betState == BET_STATE_4) matchedRoll = true;
							break;
						case 5:
							if (betState == BET_STATE_5) matchedRoll = true;
							break;
						case 6:
							if (betState == BET_STATE_6) matchedRoll = true;
							break;
						case 7:
							if (betState != BET_STATE_NO_POINT) matchedRoll = true;
							break;
						case 8:
							if (betState == BET_STATE_8) matchedRoll = true;
							break;
						case 9:
							if (betState == BET_STATE_9) matchedRoll = true;
							break;
						case 10:
							if (betState == BET_STATE_10) matchedRoll = true;
							break;
						default:
							break;
					}
					if (matchedRoll)
					{
						if (getPendingTotal() > 0) player.stats[3].gamesPlayed++;
						setBetState(BET_STATE_NO_POINT);
						game.sound.play(4000);
						selectedBet = -1;
					}
				}

				// Losing stakes are swept next (state 7), then winners are paid (state 8).
				gameState = 7;
				break;
			}

			case 4:
			{
				// Work out the win or loss of every bet for this roll
				int roll = dice[0].third + dice[1].third;
				int won = 0;
				int wagered = 0;
				int amount;
				for (i = 0; i < 54; i++)
				{
					if ((amount = bets[i].frame.getChipValue()) > 0)
					{
						wagered += amount;
						switch (i)
						{
							// Bets 0 to 5 pay on 7 and lose on their number, with lay odds 1:2,
							// 2:3 or 5:6.
							case 0:
								settleLayBet(0, roll, 4, 1, 2);
								break;
							case 1:
								settleLayBet(1, roll, 5, 2, 3);
								break;
							case 2:
								settleLayBet(2, roll, 6, 5, 6);
								break;
							case 3:
								settleLayBet(3, roll, 8, 5, 6);
								break;
							case 4:
								settleLayBet(4, roll, 9, 2, 3);
								break;
							case 5:
								settleLayBet(5, roll, 10, 1, 2);
								break;
							// Bets 6 to 11 likewise pay on 7 and lose on their number, at 5:11,
							// 5:8 or 4:5.
							case 6:
								settlePlaceToLoseBet(6, roll, 4, 5, 11);
								break;
							case 7:
								settlePlaceToLoseBet(7, roll, 5, 5, 8);
								break;
							case 8:
								settlePlaceToLoseBet(8, roll, 6, 4, 5);
								break;
							case 9:
								settlePlaceToLoseBet(9, roll, 8, 4, 5);
								break;
							case 10:
								settlePlaceToLoseBet(10, roll, 9, 5, 8);
								break;
							case 11:
								settlePlaceToLoseBet(11, roll, 10, 5, 11);
								break;
							// Bets 12 to 17 pay on their number and lose on 7, at 2:1, 3:2 or 6:5.
							case 12:
								settleBuyBet(12, roll, 4, 2, 1);
								break;
							case 13:
								settleBuyBet(13, roll, 5, 3, 2);
								break;
							case 14:
								settleBuyBet(14, roll, 6, 6, 5);
								break;
							case 15:
								settleBuyBet(15, roll, 8, 6, 5);
								break;
							case 16:
								settleBuyBet(16, roll, 9, 3, 2);
								break;
							case 17:
								settleBuyBet(17, roll, 10, 2, 1);
								break;
							// Bets 18 to 23 double on their own number and lose on 7; bet 37 chips
							// are moved onto them in state 9.
							case 18:
								settleComePoint(18, roll, 4);
								break;
							case 19:
								settleComePoint(19, roll, 5);
								break;
							case 20:
								settleComePoint(20, roll, 6);
								break;
							case 21:
								settleComePoint(21, roll, 8);
								break;
							case 22:
								settleComePoint(22, roll, 9);
								break;
							case 23:
								settleComePoint(23, roll, 10);
								break;
							// Bets 24 to 29 are the odds laid on bets 18 to 23; see
							// settleComeOdds.
							case 24:
								settleComeOdds(24, roll, 4);
								break;
							case 25:
								settleComeOdds(25, roll, 5);
								break;
							case 26:
								settleComeOdds(26, roll, 6);
								break;
							case 27:
								settleComeOdds(27, roll, 8);
								break;
							case 28:
								settleComeOdds(28, roll, 9);
								break;
							case 29:
								settleComeOdds(29, roll, 10);
								break;
							// Bets 30 to 35 pay on their number and lose on 7, at 9:5, 7:5 or 7:6.
							case 30:
								settlePlaceBet(30, roll, 4, 9, 5);
								break;
							case 31:
								settlePlaceBet(31, roll, 5, 7, 5);
								break;
							case 32:
								settlePlaceBet(32, roll, 6, 7, 6);
								break;
							case 33:
								settlePlaceBet(33, roll, 8, 7, 6);
								break;
							case 34:
								settlePlaceBet(34, roll, 9, 7, 5);
								break;
							case 35:
								settlePlaceBet(35, roll, 10, 9, 5);
								break;
							case 36:
							case 41:
							{
								int betId = i;
								int point = 0;
								int chipValue;
								if ((chipValue = bets[betId].frame.getChipValue()) > 0)
								{
									switch (betState)
									{
										case BET_STATE_NO_POINT:
											switch (roll)
											{
												case 2:
												case 3:
													bets[betId].offsetX = chipValue << 1;
													break;
												case 7:
												case 11:
													bets[betId].offsetX = -chipValue;
													break;
												case 12:
													bets[betId].offsetX = chipValue;
													break;
												default:
													break;
											}
											break;
										case BET_STATE_4:
											point = 4;
											break;
										case BET_STATE_5:
											point = 5;
											break;
										case BET_STATE_6:
											point = 6;
											break;
										case BET_STATE_8:
											point = 8;
											break;
										case BET_STATE_9:
											point = 9;
											break;
										case BET_STATE_10:
											point = 10;
											break;
										default:
											break;
									}
									// With a point set, rolling the point loses and 7 returns
									// double; other rolls leave offsetX 0, so the stake rides.
									if (point != 0)
									{
										if (roll == point) bets[betId].offsetX = -chipValue;
										else if (roll == 7) bets[betId].offsetX = chipValue << 1;
									}
								}
								// A settled bet 36 lifts the lock set at roll time, so new chips
								// may be dropped there again.
								if (betId == 36 && bets[betId].offsetX != 0) dontComeLocked = false;
								break;
							}
							case 37:
							{
								int point = 0;
								int chipValue;
								if ((chipValue = bets[37].frame.getChipValue()) > 0)
								{
									switch (betState)
									{
										case BET_STATE_4:
											point = 4;
											break;
										case BET_STATE_5:
											point = 5;
											break;
										case BET_STATE_6:
											point = 6;
											break;
										case BET_STATE_8:
											point = 8;
											break;
										case BET_STATE_9:
											point = 9;
											break;
										case BET_STATE_10:
											point = 10;
											break;
										default:
											break;
									}
									// Bet 37 loses on 2, 3 or 12 and returns double on 7 or 11;
									// for other rolls it keeps offsetX 0, and state 9 moves it to
									// the bet for the rolled number.
									switch (roll)
									{
										case 2:
										case 3:
										case 12:
											bets[37].offsetX = -chipValue;
											break;
										case 7:
										case 11:
											bets[37].offsetX = chipValue << 1;
											break;
										default:
											if (point != 0)
											{
												if (roll == point) bets[42].offsetX = bets[42].frame.getChipValue() << 1;
												else if (roll == 7) bets[42].offsetX = -chipValue;
											}
											break;
									}
								}
								break;
							}
							case 38:
							{
								int chipValue;
								if ((chipValue = bets[38].frame.getChipValue()) > 0)
								{
									// Bet 38 returns three times the stake on 2 or 12, twice the
									// stake on 3, 4, 9, 10 or 11, and loses otherwise. Example: a
									// 5 chip stake on 12 gives 15, a net gain of 10.
									switch (roll)
									{
										case 2:
										case 12:
											bets[38].offsetX = chipValue * 3;
											break;
										case 3:
										case 4:
										case 9:
										case 10:
										case 11:
											bets[38].offsetX = chipValue << 1;
											break;
										default:
											bets[38].offsetX = -chipValue;
											break;
									}
								}
								break;
							}
							case 39:
								settleBigSixOrEight(roll, 6);
								break;
							case 40:
								settleBigSixOrEight(roll, 8);
								break;
							case 42:
							{
								int point = 0;
								int chipValue;
								if ((chipValue = bets[42].frame.getChipValue()) > 0)
								{
									// Bet 42 on the come-out: 2, 3 or 12 loses, 7 or 11 returns
									// double, and any other roll waits for the point.
									switch (betState)
									{
										case BET_STATE_NO_POINT:
											switch (roll)
											{
												case 2:
												case 3:
												case 12:
													getPendingTotal();
													bets[42].offsetX = -chipValue;
													break;
												case 7:
												case 11:
													getPendingTotal();
													bets[42].offsetX = chipValue << 1;
													break;
												default:
													break;
											}
											break;
										case BET_STATE_4:
											point = 4;
											break;
										case BET_STATE_5:
											point = 5;
											break;
										case BET_STATE_6:
											point = 6;
											break;
										case BET_STATE_8:
											point = 8;
											break;
										case BET_STATE_9:
											point = 9;
											break;
										case BET_STATE_10:
											point = 10;
											break;
										default:
											break;
									}
									// With a point set, bet 42 doubles on the point and loses on
									// 7.
									if (point != 0)
									{
										if (roll == point) bets[42].offsetX = chipValue << 1;
										else if (roll == 7) bets[42].offsetX = -chipValue;
									}
								}
								break;
							}
							case 43:
							{
								int point = 0;
								int chipValue = bets[43].frame.getChipValue();
								int anteOdds = 0;
								if (chipValue > 0)
								{
									// anteOdds holds the point's odds in tenths-per-six form: 3
									// for 4 and 10, 4 for 5 and 9, 5 for 6 and 8. With no point
									// both stay 0, and since a roll is at least 2, roll == point
									// cannot hold, so the division below is not reached.
									switch (betState)
									{
										case BET_STATE_4:
											point = 4;
											anteOdds = 3;
											break;
										case BET_STATE_5:
											point = 5;
											anteOdds = 4;
											break;
										case BET_STATE_6:
											point = 6;
											anteOdds = 5;
											break;
										case BET_STATE_8:
											point = 8;
											anteOdds = 5;
											break;
										case BET_STATE_9:
											point = 9;
											anteOdds = 4;
											break;
										case BET_STATE_10:
											point = 10;
											anteOdds = 3;
											break;
										default:
											break;
									}
									if (roll == point)
									{
										// Payout in tenths, rounded up
										int payout = chipValue * 60 / anteOdds;
										int rounded = payout / 10;
										if (rounded * 10 < payout) rounded++;
										bets[43].offsetX = rounded + chipValue;
									}
									else if (roll == 7) bets[43].offsetX = -chipValue;
								}
								break;
							}
							case 44:
							{
								int chipValue;
								if ((chipValue = bets[44].frame.getChipValue()) > 0)
								{
									// Bet 44 returns eight times the stake on 2, 3 or 12 and loses
									// on anything else.
									switch (roll)
									{
										case 2:
										case 3:
										case 12:
											bets[44].offsetX = chipValue << 3;
											break;
										default:
											bets[44].offsetX = -chipValue;
											break;
									}
								}
								break;
							}
							case 45:
							{
								int chipValue;
								if ((chipValue = bets[45].frame.getChipValue()) > 0)
								{
									// Bet 45 returns five times the stake on 7 and loses
									// otherwise.
									if (roll == 7) bets[45].offsetX = chipValue * 5;
									else bets[45].offsetX = -chipValue;
								}
								break;
							}
							// Hardway bets 46 to 49 use multipliers 8, 10, 10 and 8 for 4, 6, 8
							// and 10.
							case 46:
								settleHardway(46, roll, 4, 8);
								break;
							case 47:
								settleHardway(47, roll, 6, 10);
								break;
							case 48:
								settleHardway(48, roll, 8, 10);
								break;
							case 49:
								settleHardway(49, roll, 10, 8);
								break;
							case 50:
							{
								int chipValue;
								if ((chipValue = bets[50].frame.getChipValue()) > 0)
								{
									// Bet 50 returns 31 times the stake on 2 and unlocks trophy
									// 16; bets 51 and 52 return 16 times on 3 and 11, and bet 53
									// returns 31 times on 12.
									if (roll == 2)
									{
										bets[50].offsetX = chipValue * 31;
										player.unlockTrophy(16);
									}
									else bets[50].offsetX = -chipValue;
								}
								break;
							}
							case 51:
							{
								int chipValue;
								if ((chipValue = bets[51].frame.getChipValue()) > 0)
								{
									if (roll == 3) bets[51].offsetX = chipValue << 4;
									else bets[51].offsetX = -chipValue;
								}
								break;
							}
							case 52:
							{
								int chipValue;
								if ((chipValue = bets[52].frame.getChipValue()) > 0)
								{
									if (roll == 11) bets[52].offsetX = chipValue << 4;
									else bets[52].offsetX = -chipValue;
								}
								break;
							}
							case 53:
							{
								int chipValue;
								if ((chipValue = bets[53].frame.getChipValue()) > 0)
								{
									if (roll == 12)
									{
										bets[53].offsetX = chipValue * 31;
										player.unlockTrophy(16);
									}
									else bets[53].offsetX = -chipValue;
								}
								break;
							}

							default:
								break;
						}
						// The net for the roll: a winning result adds its profit (offsetX minus
						// stake), a loss adds its negative stake, and a riding bet adds nothing.
						// Example: stake 10 with offsetX 30 adds 20; a lost 10 adds -10.
						if (bets[i].offsetX > 0)
						{
							won += (bets[i].offsetX - bets[i].frame.getChipValue());
						}
						else won += bets[i].offsetX; // a lost bet counts against the roll
					}
				}
				player.stats[3].winnings += (won);
				player.stats[3].bets += wagered;
				// Sound 4014 plays for a net gain and 4008 for a net loss; a break-even roll is
				// silent.
				if (won > 0) game.sound.play(4014);
				else if (won < 0) game.sound.play(4008);
				// Counts consecutive rolls without a 7; the == test unlocks trophy 15 once per
				// streak, when the seventh such roll lands.
				if (roll != 7)
				{
					rollsWithout7++;
					if (rollsWithout7 == 7) player.unlockTrophy(15);
				}
				else rollsWithout7 = 0;
				// Kept until the round ends in state 9, where the trophy check needs them.
				totalBet = wagered;
				totalWon = won;
				gameState = 3;
				break;
			}

			case 5:
			{
				// Pulse the winning bet before paying it out
				if (animations.size() > 0) break; // once its winnings have landed on it
				// State 8 sets pulse to (0, 255, 255). The first pass here adds 255, clamps to 255
				// and sets the step to -255. The second pass drops to 0, resets to 255 with step
				// 255 and increments the count to 1, which moves on to state 6. draw uses
				// pulse.second as the highlight's alpha.
				if (pulse.first <= 0 && bets[currentBet].offsetX > 0)
				{
					table.updateButtons();
					pulse.second += pulse.third;
					if (pulse.second > 255)
					{
						pulse.second = 255;
						pulse.third = -255;
					}
					else if (pulse.second < 255)
					{
						pulse.second = 255;
						pulse.third = 255;
						pulse.first++;
					}
					if (pulse.first > 0) gameState = 6;
				}
				else gameState = 6;
				break;
			}

			case 6:
			{
				// Move the current winning bet to the player wallet
				RaceRef anim = new RaceRef();
				int bet = currentBet;
				int win;
				// The whole result, stake plus the profit that state 8 added to the stack, goes to
				// the wallet as one stack and is credited when it arrives.
				if ((win = bets[bet].offsetX) > 0)
				{
					anim.chips = new ChipStack(this);
					if (anim.chips != null)
					{
						int toX = WALLET_X + (WALLET_WIDTH + anim.chips.getChipWidth()) / 2;
						int fromX = bets[bet].frame.getPosX();
						int fromY = bets[bet].frame.getPosY();
						anim.target = 100;
						anim.chips.startMove(fromX, fromY, toX, WALLET_Y, player.settings.craps.animations, win, true);
						animations.addElement(anim);
						// Empties the bet and clears its result, so the state 8 scan skips it from
						// now on.
						bets[bet].frame.addChipValue(-bets[bet].frame.getChipValue());
						bets[bet].offsetX = 0;
					}
				}
				// Moves to the next index. Past the last bet the round goes to state 9; otherwise
				// state 8 rescans from 0 for the next winner.
				currentBet++;
				if (currentBet < 54) gameState = 8;
				else gameState = 9;
				break;
			}

			case 7:
			{
				// Move all losing bets to the casino stack
				RaceRef anim = new RaceRef();
				int loss;
				// Lost chips fly to the top middle of the screen and simply vanish on arrival,
				// because target 101 credits nothing.
				int casinoX = game.tileLayer.getImageWidth() / 2;
				for (i = 0; i < 54; i++)
				{
					if ((loss = bets[i].offsetX) < 0)
					{
						anim.chips = new ChipStack(this);
						if (anim.chips != null)
						{
							int fromX = bets[i].frame.getPosX();
							int fromY = bets[i].frame.getPosY();
							anim.target = 101;
							anim.chips.startMove(fromX, fromY, casinoX, 0, player.settings.craps.animations, -loss, true);
							animations.addElement(anim);
							// The stake leaves the bet at once, so draw and getPendingTotal stop
							// counting it while it flies.
							bets[i].frame.addChipValue(-bets[i].frame.getChipValue());
							bets[i].offsetX = 0;
						}
					}
				}
				// Payout starts from bet 0.
				currentBet = 0;
				gameState = 8;
				break;
			}

			case 8:
			{
				// Move the winnings of the next winning bet from the casino to the bet
				RaceRef anim = new RaceRef();
				int casinoX = game.tileLayer.getImageWidth() / 2;
				int win = 0;
				// Finds the lowest-indexed bet that still has a positive result and chips; setting
				// i to bets.length ends the loop at the first hit.
				for (i = 0; i < bets.length; i++)
				{
					if (bets[i].offsetX > 0 && bets[i].frame.getChipValue() != 0)
					{
						currentBet = i;
						win = bets[currentBet].offsetX;
						i = bets.length;
					}
				}
				if (win > 0)
				{
					anim.chips = new ChipStack(this);
					if (anim.chips != null)
					{
						int toX = bets[currentBet].frame.getPosX();
						int toY = bets[currentBet].frame.getPosY();
						// Only the profit comes from the casino, and it merges into the bet's
						// stack on arrival. A result equal to the stake, such as a push, sends
						// nothing but is still pulsed and paid back to the wallet.
						if (win - bets[currentBet].frame.getChipValue() > 0)
						{
							anim.target = currentBet;
							anim.chips.startMove(casinoX, 0, toX, toY, player.settings.craps.animations, win
								- bets[currentBet].frame.getChipValue(), true);
							animations.addElement(anim);
						}
					}
					// Starts the pulse sequence traced in state 5.
					pulse.second = 255;
					pulse.third = 255;
					pulse.first = 0;
					if (!player.settings.craps.animations) pulse.first = 0;
					gameState = 5;
				}
				else if (currentBet == 37) gameState = 6;
				else gameState = 9;
				break;
			}

			case 9:
			{
				RaceRef anim = new RaceRef();
				// Same dice total that states 4 and 3 used.
				int roll = dice[0].third + dice[1].third;
				int pointBet = -1;

				// Move bet 37 forward to the bet of the rolled number
				if (bets[37].offsetX == 0 && bets[37].frame.getChipValue() > 0)
				{
					anim.chips = new ChipStack(this);
					if (anim.chips != null)
					{
						int fromX = bets[37].frame.getPosX();
						int fromY = bets[37].frame.getPosY();
						switch (roll)
						{
							case 4:
								pointBet = 18;
								break;
							case 5:
								pointBet = 19;
								break;
							case 6:
								pointBet = 20;
								break;
							case 8:
								pointBet = 21;
								break;
							case 9:
								pointBet = 22;
								break;
							case 10:
								pointBet = 23;
								break;
							default:
								break;
						}
						if (pointBet != -1)
						{
							int toX = bets[pointBet].frame.getPosX();
							int toY = bets[pointBet].frame.getPosY();
							anim.target = pointBet;
							anim.chips.startMove(fromX, fromY, toX, toY, player.settings.craps.animations, bets[37].frame
								.getChipValue(), true);
							animations.addElement(anim);
							// The source bet is emptied now; the target bet receives the chips
							// when the move lands.
							bets[37].frame.addChipValue(-bets[37].frame.getChipValue());
							bets[37].offsetX = 0;
						}
					}
				}

				// Finish the round once all the animation moves are complete
				if (animations.size() == 0)
				{
					// getPendingTotal counts chips on bets and in flight to bets, so totalBet
					// minus it is the part of the wager that left the table this roll.
					player.checkTrophies(totalBet, totalWon, true, totalBet - getPendingTotal());
					totalBet = 0;
					totalWon = 0;
					gameState = 0;
				}
				break;
			}
			default:
				break;
		}

		// Check for betstate changes
		if (statusMarker.third != 77 - TileLayer.spriteHeight(2417))
		{
			setBetState(betState);
			game.tileLayer.markAll();
		}

		// Now animate any chips in motion and hand them to wallet/bet stacks
		for (i = 0; i < animations.size(); i++)
		{
			RaceRef anim = (RaceRef) animations.elementAt(i);
			if (anim.chips != null)
			{
				anim.chips.animate();
				if (!anim.chips.isMoving())
				{
					if (anim.target >= 0 && anim.target <= 53)
					{
						game.sound.play(4008);
						// Move chips to the corresponding bet field
						bets[anim.target].frame.setChips(anim.chips);
						refreshBet(anim.target);
					}
					else if (anim.target == 100)
					{
						game.sound.play(4008);
						// Move all remaining chips in stack to player wallet
						player.adjustWallet(anim.chips.getValue());
						table.resetPanels();
						table.updateAvailability();
					}
					else if (anim.target == 101)
					{
						game.sound.play(4008);
						table.resetPanels();
						table.updateAvailability();
					}
					animations.removeElementAt(i);
					// Removing shifts later entries down by one, so the index steps back to visit
					// the entry that moved into this slot.
					i--; // the next move now sits at i
				}
			}
		}

		return Result.HANDLED;
	}

	/** Chip button event handler. */
	public final Result onEvent(PointEvent event)
	{
		// Buttons act only while betting is open (state 1); the later test of gameState is
		// therefore always true.
		if (gameState != 1) return Result.IGNORED;
		boolean chips = false;
		int amount = -1;
		int startX = 0;
		int startY = 0;
		int placed = 0;
		int limit = 0;
		if (gameState == 1)
		{
			FormManager forms;
			switch (event.gadgetId)
			{
				// Each chip button sets its value and the screen x of its slot along y 245, slots
				// 20 apart; the chips fly from there to the selected bet.
				case ACTION_D1:
					amount = 1;
					startX = 0;
					startY = 245;
					chips = true;
					break;
				case ACTION_D5:
					amount = 5;
					startX = 20;
					startY = 245;
					chips = true;
					break;
				case ACTION_D25:
					amount = 25;
					startX = 40;
					startY = 245;
					chips = true;
					break;
				case ACTION_D100:
					amount = 100;
					startX = 60;
					startY = 245;
					chips = true;
					break;
				case ACTION_D500:
					amount = 500;
					startX = 80;
					startY = 245;
					chips = true;
					break;
				case ACTION_D5000:
					amount = 5000;
					startX = 100;
					startY = 245;
					chips = true;
					break;
				case ACTION_ALLIN:
					// All in stakes the whole wallet, subject to the clamps below, and moves the
					// focus to the roll button.
					amount = player.getWallet();
					startX = 120;
					startY = 245;
					chips = true;
					table.selectWidget(ACTION_ROLL);
					break;
				case ACTION_ROLL:
					if ((gameState == 1))
					{
						forms = (FormManager) lookup(BASEFORM_TABLECHIPS);
						boolean meetsLimits = false;
						// A roll needs at least the table's small bet on the table, counting chips
						// in flight to bets and chips being dragged.
						if (getPendingTotal() >= table.getSmallBet()) meetsLimits = true;
						if (meetsLimits)
						{
							// Remember the bets for the next round
							for (int i = 0; i < 54; i++)
							{
								bets[i].offsetY = 0;
								switch (i)
								{
									case 18:
									case 19:
									case 20:
									case 21:
									case 22:
									case 23:
										break;
									default:
										bets[i].offsetY = bets[i].frame.getChipValue();
										break;
								}
							}
							// The roll starts only when no chips are moving; otherwise this press
							// is dropped and the player must press again. Bet 36 is locked if
							// staked, the dice return to rest and the roll form is pushed.
							if (animations.size() == 0)
							{
								gameState = 2;
								if (bets[36].frame.getChipValue() > 0) dontComeLocked = true;
								initDice();
								forms.pushForm(FORM_RACE, new RaceScreen(), this);
							}
						}
						else game.ui.forms.pushForm(FORM_SAVE2BETS, new SaveScreen(), this);
					}
					break;
				default:
					break;
			}
			if (chips && selectedBet != -1)
			{
				// The amount is capped first by the wallet, then by the room left under the table
				// maximum. Example: maximum 1000, pending 950 and a 100 chip give 50.
				if (player.getWallet() < amount) amount = player.getWallet();
				if (amount > (table.getMaxBet() - getPendingTotal())) amount = table.getMaxBet() - getPendingTotal(); // max
				// Odds on bet 43 are capped at 100 times the stake on bet 42, minus what is
				// already on 43; isBetEnabled is not consulted for this bet.
				if (selectedBet == 43) // limited by bet 42
				{
					placed = bets[43].frame.getChipValue();
					limit = bets[42].frame.getChipValue() * 100;
					if ((placed + amount) > limit) amount = limit - placed;
				}
				else if ((selectedBet >= 24) && (selectedBet <= 29)) // limited by bets 18 to 23
				{
					// Bets 24 to 29 are capped at 100 times the stake on the matching bet 18 to
					// 23. Example: bet 18 holds 5 and bet 24 holds 300, so a 500 chip becomes 200.
					// An empty matching bet gives a limit of 0, and then a negative amount.
					switch (selectedBet)
					{
						case 24:
							placed = bets[24].frame.getChipValue();
							limit = bets[18].frame.getChipValue() * 100;
							break;
						case 25:
							placed = bets[25].frame.getChipValue();
							limit = bets[19].frame.getChipValue() * 100;
							break;
						case 26:
							placed = bets[26].frame.getChipValue();
							limit = bets[20].frame.getChipValue() * 100;
							break;
						case 27:
							placed = bets[27].frame.getChipValue();
							limit = bets[21].frame.getChipValue() * 100;
							break;
						case 28:
							placed = bets[28].frame.getChipValue();
							limit = bets[22].frame.getChipValue() * 100;
							break;
						case 29:
							placed = bets[29].frame.getChipValue();
							limit = bets[23].frame.getChipValue() * 100;
							break;
						default:
							break;
					}
					if ((placed + amount) > limit) amount = limit - placed;
				}
				else if (selectedBet == -1 || !isBetEnabled(selectedBet, false)) amount = 0;
				if ((amount != 0) && (selectedBet != -1))
				{
					RaceRef anim = new RaceRef();
					int toX = bets[selectedBet].frame.getPosX();
					int toY = bets[selectedBet].frame.getPosY();
					// The wallet is debited at once; while the chips fly, getPendingTotal still
					// counts them because their target is a bet index.
					player.adjustWallet(-amount);
					clearWalletArea();
					anim.chips = new ChipStack(this);
					if (anim.chips != null)
					{
						anim.target = selectedBet;
						anim.chips.startMove(startX, startY, toX, toY, player.settings.craps.animations, amount,
							true);
						animations.addElement(anim);
						table.updateAvailability();
					}
				}
				// Focus returns to the 1 chip button while room remains under the maximum;
				// otherwise it moves to roll.
				if (getPendingTotal() + amount <= table.getMaxBet()) table.selectWidget(ACTION_D1);
				else table.selectWidget(ACTION_ROLL);
			}
		}
		return Result.IGNORED;
	}

	/** Draw event handler. */
	public final Result draw()
	{
		// During payout, the bet being paid is drawn highlighted with pulse.second as its alpha.
		if (gameState == 5) // Pulse the winning bet
		{
			int[][] bettingAreas =
				{
					{ 1, 48, 2, 20, 8, 0, 0, 0, 0 },
					{ 1, 69, 2, 20, 8, 0, 0, 0, 0 },
					{ 1, 90, 2, 20, 8, 0, 0, 0, 0 },
					{ 1, 112, 2, 20, 8, 0, 0, 0, 0 },
					{ 1, 133, 2, 20, 8, 0, 0, 0, 0 },
					{ 1, 155, 2, 20, 8, 0, 0, 0, 0 },
					{ 1, 48, 11, 20, 3, 0, 0, 0, 0 },
					{ 1, 69, 11, 20, 3, 0, 0, 0, 0 },
					{ 1, 90, 11, 20, 3, 0, 0, 0, 0 },
					{ 1, 112, 11, 20, 3, 0, 0, 0, 0 },
					{ 1, 133, 11, 20, 3, 0, 0, 0, 0 },
					{ 1, 155, 11, 20, 3, 0, 0, 0, 0 },
					{ 1, 58, 15, 10, 20, 0, 0, 0, 0 },
					{ 1, 79, 15, 10, 20, 0, 0, 0, 0 },
					{ 1, 100, 15, 10, 20, 0, 0, 0, 0 },
					{ 1, 122, 15, 10, 20, 0, 0, 0, 0 },
					{ 1, 143, 15, 10, 20, 0, 0, 0, 0 },
					{ 1, 165, 15, 10, 20, 0, 0, 0, 0 },
					{ 1, 48, 15, 10, 10, 0, 0, 0, 0 },
					{ 1, 69, 15, 10, 10, 0, 0, 0, 0 },
					{ 1, 90, 15, 10, 10, 0, 0, 0, 0 },
					{ 1, 112, 15, 10, 10, 0, 0, 0, 0 },
					{ 1, 133, 15, 10, 10, 0, 0, 0, 0 },
					{ 1, 155, 15, 10, 10, 0, 0, 0, 0 },
					{ 1, 48, 25, 10, 10, 0, 0, 0, 0 },
					{ 1, 69, 25, 10, 10, 0, 0, 0, 0 },
					{ 1, 90, 25, 10, 10, 0, 0, 0, 0 },
					{ 1, 112, 25, 10, 10, 0, 0, 0, 0 },
					{ 1, 133, 25, 10, 10, 0, 0, 0, 0 },
					{ 1, 155, 25, 10, 10, 0, 0, 0, 0 },
					{ 1, 48, 36, 20, 8, 0, 0, 0, 0 },
					{ 1, 69, 36, 20, 8, 0, 0, 0, 0 },
					{ 1, 90, 36, 20, 8, 0, 0, 0, 0 },
					{ 1, 112, 36, 20, 8, 0, 0, 0, 0 },
					{ 1, 133, 36, 20, 8, 0, 0, 0, 0 },
					{ 1, 155, 36, 20, 8, 0, 0, 0, 0 },
					{ 1, 26, 2, 20, 42, 0, 0, 0, 0 },
					{ 1, 26, 45, 127, 36, 0, 0, 0, 0 },
					{ 2, 47, 105, 107, 8, 34, 81, 120, 24 },
					{ 2, 12, 81, 25, 30, 25, 83, 9, 22 },
					{ 2, 20, 113, 29, 14, 25, 105, 22, 8 },
					{ 2, 50, 114, 103, 14, 13, 2, 12, 79 },
					{ 2, 25, 128, 130, 13, 0, 0, 12, 110 },
					{ 1, 25, 141, 130, 13, 0, 0, 0, 0 },
					{ 1, 2, 90, 71, 10, 0, 0, 0, 0 },
					{ 1, 2, 2, 71, 10, 0, 0, 0, 0 },
					{ 1, 2, 13, 35, 18, 0, 0, 0, 0 },
					{ 1, 38, 13, 35, 18, 0, 0, 0, 0 },
					{ 1, 38, 33, 35, 18, 0, 0, 0, 0 },
					{ 1, 2, 33, 35, 18, 0, 0, 0, 0 },
					{ 1, 26, 52, 23, 18, 0, 0, 0, 0 },
					{ 1, 2, 52, 23, 18, 0, 0, 0, 0 },
					{ 1, 2, 71, 71, 18, 0, 0, 0, 0 },
					{ 1, 50, 52, 23, 18, 0, 0, 0, 0 }
				};

			int bk = TileLayer.packRgb(255, 255, 0);
			int originX;
			int originY;
			int x;
			int y;
			int w;
			int h;

			// Bets 38, 39, 40 and 42 are drawn with their own sprites; every other bet gets a
			// yellow fill over its rectangle, or both rectangles for type 2 rows.
			if (currentBet == 42) table.drawImage(2423, 4, 79, 0, pulse.second);
			else if (currentBet == 39) table.drawImage(2426, 16, 158, 0, pulse.second);
			else if (currentBet == 40) table.drawImage(2429, 21, 176, 0, pulse.second);
			else if (currentBet == 38) table.drawImage(2432, 28, 159, 0, pulse.second);
			else
			{
				// (161, 128) is the table origin (3, 77) plus the (158, 51) shift that startGame
				// applies to rows 44 and above.
				if (currentBet < 44)
				{
					originX = 3;
					originY = 77;
				}
				else
				{
					originX = 161;
					originY = 128;
				}
				if (bets[currentBet].offsetX > 0)
				{
					x = originX + bettingAreas[currentBet][1];
					y = originY + bettingAreas[currentBet][2];
					w = bettingAreas[currentBet][3];
					h = bettingAreas[currentBet][4];
					table.fillArea(x, y, w, h, 0, pulse.second, bk);
					if (bettingAreas[currentBet][0] == 2)
					{
						x = originX + bettingAreas[currentBet][5];
						y = originY + bettingAreas[currentBet][6];
						w = bettingAreas[currentBet][7];
						h = bettingAreas[currentBet][8];
						table.fillArea(x, y, w, h, 0, pulse.second, bk);
					}
				}
			}
		}
		else // betting
		{
			int[][] bettingAreas =
				{
					{ 1, 48, 2, 20, 8, 0, 0, 0, 0 },
					{ 1, 69, 2, 20, 8, 0, 0, 0, 0 },
					{ 1, 90, 2, 20, 8, 0, 0, 0, 0 },
					{ 1, 112, 2, 20, 8, 0, 0, 0, 0 },
					{ 1, 133, 2, 20, 8, 0, 0, 0, 0 },
					{ 1, 155, 2, 20, 8, 0, 0, 0, 0 },
					{ 1, 48, 11, 20, 3, 0, 0, 0, 0 },
					{ 1, 69, 11, 20, 3, 0, 0, 0, 0 },
					{ 1, 90, 11, 20, 3, 0, 0, 0, 0 },
					{ 1, 112, 11, 20, 3, 0, 0, 0, 0 },
					{ 1, 133, 11, 20, 3, 0, 0, 0, 0 },
					{ 1, 155, 11, 20, 3, 0, 0, 0, 0 },
					{ 1, 58, 15, 10, 20, 0, 0, 0, 0 },
					{ 1, 79, 15, 10, 20, 0, 0, 0, 0 },
					{ 1, 100, 15, 10, 20, 0, 0, 0, 0 },
					{ 1, 122, 15, 10, 20, 0, 0, 0, 0 },
					{ 1, 143, 15, 10, 20, 0, 0, 0, 0 },
					{ 1, 165, 15, 10, 20, 0, 0, 0, 0 },
					{ 1, 48, 15, 10, 10, 0, 0, 0, 0 },
					{ 1, 69, 15, 10, 10, 0, 0, 0, 0 },
					{ 1, 90, 15, 10, 10, 0, 0, 0, 0 },
					{ 1, 112, 15, 10, 10, 0, 0, 0, 0 },
					{ 1, 133, 15, 10, 10, 0, 0, 0, 0 },
					{ 1, 155, 15, 10, 10, 0, 0, 0, 0 },
					{ 1, 48, 25, 10, 10, 0, 0, 0, 0 },
					{ 1, 69, 25, 10, 10, 0, 0, 0, 0 },
					{ 1, 90, 25, 10, 10, 0, 0, 0, 0 },
					{ 1, 112, 25, 10, 10, 0, 0, 0, 0 },
					{ 1, 133, 25, 10, 10, 0, 0, 0, 0 },
					{ 1, 155, 25, 10, 10, 0, 0, 0, 0 },
					{ 1, 48, 36, 20, 8, 0, 0, 0, 0 },
					{ 1, 69, 36, 20, 8, 0, 0, 0, 0 },
					{ 1, 90, 36, 20, 8, 0, 0, 0, 0 },
					{ 1, 112, 36, 20, 8, 0, 0, 0, 0 },
					{ 1, 133, 36, 20, 8, 0, 0, 0, 0 },
					{ 1, 155, 36, 20, 8, 0, 0, 0, 0 },
					{ 1, 26, 2, 20, 42, 0, 0, 0, 0 },
					{ 1, 26, 45, 127, 36, 0, 0, 0, 0 },
					{ 2, 47, 105, 107, 8, 34, 81, 120, 24 },
					{ 2, 12, 81, 25, 30, 25, 83, 9, 22 },
					{ 2, 20, 113, 29, 14, 25, 105, 22, 8 },
					{ 2, 50, 114, 103, 14, 13, 2, 12, 79 },
					{ 2, 25, 128, 130, 13, 0, 0, 12, 110 },
					{ 1, 25, 141, 130, 13, 0, 0, 0, 0 },
					{ 1, 2, 90, 71, 10, 0, 0, 0, 0 },
					{ 1, 2, 2, 71, 10, 0, 0, 0, 0 },
					{ 1, 2, 13, 35, 18, 0, 0, 0, 0 },
					{ 1, 38, 13, 35, 18, 0, 0, 0, 0 },
					{ 1, 38, 33, 35, 18, 0, 0, 0, 0 },
					{ 1, 2, 33, 35, 18, 0, 0, 0, 0 },
					{ 1, 26, 52, 23, 18, 0, 0, 0, 0 },
					{ 1, 2, 52, 23, 18, 0, 0, 0, 0 },
					{ 1, 2, 71, 71, 18, 0, 0, 0, 0 },
					{ 1, 50, 52, 23, 18, 0, 0, 0, 0 }
				};
			int bk = TileLayer.packRgb(255, 255, 0);
			int originX = 3;
			int originY = 77;
			int x;
			int y;
			int w;
			int h;

			// While betting, the selected bet gets the same sprite or yellow fill at full alpha,
			// plus a one pixel frame.
			if (selectedBet != -1)
			{
				if (selectedBet == 42) table.drawImage(2423, 4, 79, 0, 255);
				else if (selectedBet == 39) table.drawImage(2426, 16, 158, 0, 255);
				else if (selectedBet == 40) table.drawImage(2429, 21, 176, 0, 255);
				else if (selectedBet == 38) table.drawImage(2432, 28, 159, 0, 255);
				else
				{
					if (selectedBet >= 44)
					{
						originX += 158;
						originY += 51;
					}
					x = originX + bettingAreas[selectedBet][1];
					y = originY + bettingAreas[selectedBet][2];
					w = bettingAreas[selectedBet][3];
					h = bettingAreas[selectedBet][4];
					table.fillArea(x, y, w, h, 0, 255, bk);
					table.drawFrame(x, y, w, h, 1, 255, bk);
					if (bettingAreas[selectedBet][0] == 2)
					{
						x = originX + bettingAreas[selectedBet][5];
						y = originY + bettingAreas[selectedBet][6];
						w = bettingAreas[selectedBet][7];
						h = bettingAreas[selectedBet][8];
						table.fillArea(x, y, w, h, 0, 255, bk);
						table.drawFrame(x, y, w, h, 1, 255, bk);
					}
				}
			}
		}
		// Take care of the wallet
		if (table.isAreaVisible(148, 245, 82, 18)) table.drawImage(625, 148, 245, 0, 255);
		if (table.isAreaVisible(WALLET_X, WALLET_Y, WALLET_WIDTH, 13))
		{
			String text = "" + player.getWallet();
			table.drawText(text, WALLET_X, WALLET_Y, WALLET_WIDTH, 0, 0, 255);
		}

		// Draw the bet chip stacks, the dice and the chips in motion
		drawBets();
		// Dice are redrawn only on a full redraw or when the first die has left its rest x set by
		// initDice; setDice marks both the old and new die areas.
		if (game.tileLayer.isAllMarked() || dice[0].first != game.toX(190)) drawDice();
		drawChips();

		return Result.HANDLED;
	}

	/** Sets the display background from the player data. */
	public final Result drawBackground()
	{
		game.tileLayer.clear(player.getBackgroundColor());
		return Result.HANDLED;
	}

	/** Touch event interpreter. */
	public final Result onTouch(PointerEvent event)
	{
		Result handled = Result.IGNORED;
		int i;
		// Pointer positions are turned into table coordinates so they can be compared with the
		// frames and widget bounds.
		int x = table.fromScreenX(event.x);
		int y = table.fromScreenY(event.y);
		boolean newClick = false;
		boolean selectedBetOverride = false;

		// Touches are ignored outside state 1, so the override below is always false when it is
		// computed.
		if (gameState != 1) return handled; // ignore drags while game in progress

		selectedBetOverride = (gameState != 1) ? true : false;
		if (!selectedBetOverride)
		{
			// A press on the already selected bet lifts its whole stack into dragChip, placed at
			// the bet, but only when canTakeChips allows it.
			if (event.action == PointerAction.PRESS)
				for (i = 0; i < 54; i++)
					if (bets[i].frame.isInArea(x, y))
						// Pickup chips only if they were already bet
						if (bets[i].frame.getChipValue() > 0)
							if (canTakeChips(i, false))
								if (selectedBet == i)
								// hitch the taken bet to the pointer
								{
									int bet = i;
									dragChip = bets[bet].frame.takeChips();
									if (dragChip != null)
									{
										dragChip.startMove(bets[bet].frame.getPosX(), bets[bet].frame
											.getPosY(), bets[bet].frame.getPosX(), bets[bet].frame
												.getPosY(), true, dragChip.getValue(), true);
										game.sound.play(4008);
									}
								}
			// A press with no chip button held, or the release of a dragged stack, selects the bet
			// under the pointer. On release keepChips is true, so dropping on the selected bet
			// does not send its chips back to the wallet.
			if (event.action == PointerAction.PRESS && pressedButton == NO_BUTTON
				|| event.action == PointerAction.RELEASE && dragChip != null) // the bet the chips are dropped on
				for (i = 0; i < 54; i++)
					if (bets[i].frame.isInArea(x, y)) if (placeBet(i, event.action == PointerAction.RELEASE))
					{
						table.selectBet(i);
						table.updateButtons();
						newClick = true;
					}
			if (dragChip != null) // Stack being moved around by a drag
			{
				// While dragging, the stack follows the pointer, offset by hoverAt.
				if (event.action == PointerAction.DRAG) hoverAt(x, y);
				else if (event.action == PointerAction.RELEASE)
					// Now make sure the drop falls in a valid bet zone
					if (newClick && isBetEnabled(selectedBet, false))
					{
						int bet = selectedBet;
						if (dragChip != null)
						{
							game.sound.play(4008);
							bets[bet].frame.setChips(dragChip);
							refreshBet(bet);
							dragChip = null;
						}
					}
					else
					{
						// Send the chips back to the wallet
						if (dragChip != null)
						{
							// Any other drop flies the stack back to the wallet; the wallet was
							// debited when the stack was made and is credited again when it
							// arrives.
							RaceRef anim = new RaceRef();
							int fromX = dragChip.getPosX();
							int fromY = dragChip.getPosY();
							int toX = WALLET_X + (WALLET_WIDTH + TileLayer.spriteWidth(872)) / 2;
							anim.chips = dragChip;
							anim.target = 100;
							anim.chips.startMove(fromX, fromY, toX, WALLET_Y, player.settings.craps.animations, dragChip
								.getValue(), true);
							animations.addElement(anim);
							table.updateAvailability();
							dragChip = null;
						}
					}
			}
			else if (handled == Result.IGNORED)
			{
				if (pressedButton == NO_BUTTON)
				{
					if (event.action == PointerAction.PRESS)
					{
						Rect2 rect = new Rect2();
						// Relies on the chip button ids being consecutive from ACTION_D1 to
						// ACTION_ALLIN; the first button whose bounds contain the pointer is held.
						for (i = ACTION_D1; i <= ACTION_ALLIN && pressedButton == NO_BUTTON; i++)
						{
							table.getWidgetBounds(i, rect);
							if ((x >= rect.origin.x) && (x <= rect.origin.x + rect.size.x) && (y >= rect.origin.y)
								&& (y <= rect.origin.y + rect.size.y)) pressedButton = i;
						}
					}
				}
				else if (event.action == PointerAction.DRAG)
				{ // dragging out of the pressed chip button
					Rect2 rect = new Rect2();
					table.getWidgetBounds(pressedButton, rect);
					// A chip leaves its button only when the drag exits the button bounds, so a
					// press and release inside the button places no chips here.
					if ((x < rect.origin.x) || (x > rect.origin.x + rect.size.x) || (y < rect.origin.y)
						|| (y > rect.origin.y + rect.size.y))
					{
						// Amount of the pressed chip button
						int amount = 0;
						switch (pressedButton)
						{
							case ACTION_D1:
								amount = 1;
								break;
							case ACTION_D5:
								amount = 5;
								break;
							case ACTION_D25:
								amount = 25;
								break;
							case ACTION_D100:
								amount = 100;
								break;
							case ACTION_D500:
								amount = 500;
								break;
							case ACTION_D5000:
								amount = 5000;
								break;
							case ACTION_ALLIN:
								amount = player.getWallet();
								break;
							default:
								break;
						}
						// Uses the same wallet and table-maximum clamps as onEvent; the odds caps
						// for bets 24 to 29 and 43 are not applied to dragged chips.
						if (player.getWallet() < amount) amount = player.getWallet();
						int pending = getPendingTotal();
						if (amount > (table.getMaxBet() - pending)) amount = table.getMaxBet() - pending; // max
						// The wallet is debited when the stack is created, so a drop elsewhere has
						// to return the chips through the wallet flight.
						if (dragChip == null)
						{
							player.adjustWallet(-amount);
							clearWalletArea();
							dragChip = new ChipStack(this);
							if (dragChip != null)
							{
								dragChip.startMove(x, y, x, y, true, amount, true);
								game.sound.play(4008);
							}
							table.updateAvailability();
						}
						hoverAt(x, y);
						game.tileLayer.markAll();
						pressedButton = NO_BUTTON;
					}
				}
				else if (event.action == PointerAction.RELEASE) pressedButton = NO_BUTTON;
			}
		}
		return handled;
	}

	/** Refunds all bets. */
	public final void reset()
	{
		int i;
		int t = 0;
		RaceRef anim = null;

		//Return any chips in motion
		for (i = animations.size() - 1; i >= 0; i--)
		{
			anim = (RaceRef) animations.elementAt(i);
			if (anim.chips != null)
			{
				if (anim.target >= 0 && anim.target <= 53) player.adjustWallet(anim.chips.getValue());
				else if (anim.target == 100) player.adjustWallet(anim.chips.getValue());
				animations.removeElementAt(i);
			}
		}

		//Return any chips in hand
		if (dragChip != null)
		{
			player.adjustWallet(dragChip.getValue());
			dragChip = null;
		}

		// Return any chips already in bets
		for (i = 0; i < 54; i++)
			if ((t = bets[i].frame.getChipValue()) > 0)
			{
				player.adjustWallet(t);
				bets[i].frame.addChipValue(-t);
			}
	}

	/** Selects a bet, or takes back its chips when it is already selected. */
	final boolean placeBet(int bet)
	{
		boolean legal = true;
		int amount = 0;
		RaceRef anim = new RaceRef();
		int i = bet;

		// Check the legality of the bet filtered by betstate
		if (betState == BET_STATE_NO_POINT)
			switch (i)
			{
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 36:
				case 37:
				case 43:
					legal = false;
					break;
				case 24:
					if (bets[18].frame.getChipValue() > 0) legal = true;
					else legal = false;
					break;
				case 25:
					if (bets[19].frame.getChipValue() > 0) legal = true;
					else legal = false;
					break;
				case 26:
					if (bets[20].frame.getChipValue() > 0) legal = true;
					else legal = false;
					break;
				case 27:
					if (bets[21].frame.getChipValue() > 0) legal = true;
					else legal = false;
					break;
				case 28:
					if (bets[22].frame.getChipValue() > 0) legal = true;
					else legal = false;
					break;
				case 29:
					if (bets[23].frame.getChipValue() > 0) legal = true;
					else legal = false;
					break;
				default:
					break;
			}
		else switch (i)
		{
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 41:
			case 42:
				legal = false;
				break;
			case 24:
				if (bets[18].frame.getChipValue() > 0) legal = true;
				else legal = false;
				break;
			case 25:
				if (bets[19].frame.getChipValue() > 0) legal = true;
				else legal = false;
				break;
			case 26:
				if (bets[20].frame.getChipValue() > 0) legal = true;
				else legal = false;
				break;
			case 27:
				if (bets[21].frame.getChipValue() > 0) legal = true;
				else legal = false;
				break;
			case 28:
				if (bets[22].frame.getChipValue() > 0) legal = true;
				else legal = false;
				break;
			case 29:
				if (bets[23].frame.getChipValue() > 0) legal = true;
				else legal = false;
				break;
			case 43: // depends on bet 42
				if (bets[42].frame.getChipValue() == 0) legal = false;
				break;

			default:
				break;
		}

		// Selection is refused outside betting state 1, whatever the rules above decided.
		if (gameState != 1) legal = false;
		if (legal)
		{
			// A new bet moves the highlight and puts the focus on the 1 chip button.
			if (selectedBet != i)
			{
				setBetHighlight(selectedBet, false);
				selectedBet = i;
				table.selectWidget(ACTION_D1);
				setBetHighlight(selectedBet, true);
			}
			else // or take back the chips of the same bet
			{
				// Tapping the selected bet again returns its stack to the wallet; the stake leaves
				// the bet now and the wallet is credited when the chips arrive.
				if (selectedBet >= 0 && selectedBet <= 53)
					if (canTakeChips(selectedBet, false))
					{
						amount = bets[selectedBet].frame.getChipValue();
						if (amount > 0)
						{
							anim.chips = new ChipStack(this);
							if (anim.chips != null)
							{
								int toX;
								int toY;
								toX = WALLET_X + (WALLET_WIDTH + anim.chips.getChipWidth()) / 2;
								toY = WALLET_Y;
								int fromX = bets[selectedBet].frame.getPosX();
								int fromY = bets[selectedBet].frame.getPosY();
								anim.target = 100;
								anim.chips.startMove(fromX, fromY, toX, toY, player.settings.craps.animations, amount, true);
								animations.addElement(anim);
								bets[selectedBet].frame.addChipValue(-bets[selectedBet].frame
									.getChipValue());
							}
						}
					}
			}
		}
		else game.sound.play(4025);
		return legal;
	}

	/** Selects a bet when its panel gets the focus; a bet already selected keeps its chips. */
	final boolean placeBet(int bet, boolean keepChips)
	{
		// Lets a drag release onto the selected bet count as a hit without triggering placeBet's
		// take-back on a second tap.
		if (keepChips && bet == selectedBet) return true;
		return placeBet(bet);
	}

	/** Gets pending total of all bets (incl drag chip). */
	final int getPendingTotal()
	{
		int i;
		RaceRef anim;

		int total = 0;
		// Counts chips in flight to a bet, the stakes on all bets and the dragged stack. Chips
		// flying to the wallet or the casino are excluded, so this is the amount committed to the
		// table.
		for (i = 0; i < animations.size(); i++)
		{
			anim = (RaceRef) animations.elementAt(i);
			if ((anim.target >= 0) && (anim.target <= 53))
				total = total + (anim.chips.getValue());
		}

		for (i = 0; i < 54; i++) if (bets[i].frame != null) total += bets[i].frame.getChipValue();
		if (dragChip != null) total += dragChip.getValue();
		return total;
	}

	/** Draws the bets. */
	private void drawBets()
	{
		int i;
		// The point marker is drawn first, then every bet's chips on top.
		table.drawImage(statusMarker.first, statusMarker.second, statusMarker.third, 0, 255);
		for (i = 0; i < 54; i++) bets[i].frame.drawChips();
	}

	/** Settles bet 39 (number 6) or bet 40 (number 8). */
	private void settleBigSixOrEight(int roll, int number)
	{
		// Bet 39 is used for 6 and bet 40 for 8. The bet returns double on its number, loses on 7
		// and otherwise rides. Example: 6 chips on bet 39 and a roll of 6 give 12.
		int bet = 39;
		int amount;
		if (number == 8) bet = 40;
		if ((amount = bets[bet].frame.getChipValue()) > 0)
		{
			if (roll == number) bets[bet].offsetX = amount << 1;
			else if (roll == 7) bets[bet].offsetX = -amount;
		}
	}

	/** Settles a bet that wins only when the number is rolled as a pair. */
	private void settleHardway(int bet, int roll, int number, int multiplier)
	{
		int amount;
		// Settles only while a point is set. A pair showing the number returns amount times
		// multiplier; a 7, or the number rolled another way, loses. Example: bet 46 with 5 chips
		// gives 40 on 2 and 2, and -5 on 1 and 3.
		if ((amount = bets[bet].frame.getChipValue()) > 0 && betState != BET_STATE_NO_POINT)
		{
			boolean effective = false;
			if (dice[0].third == dice[1].third && roll == number) effective = true;
			if (effective) bets[bet].offsetX = amount * multiplier;
			else if ((roll == 7) || (roll == number)) bets[bet].offsetX = -amount;
		}
	}

	/** Settles a bet that doubles on its number and loses on seven. */
	private void settleComePoint(int bet, int roll, int number)
	{
		int amount;
		if ((amount = bets[bet].frame.getChipValue()) > 0)
		{
			// Bets 18 to 23 return double on their number, lose on 7 and otherwise ride.
			if (roll == number) bets[bet].offsetX = amount << 1;
			else if (roll == 7) bets[bet].offsetX = -amount;
		}
	}

	/** Settles the odds on a come bet's number. */
	private void settleComeOdds(int bet, int roll, int number)
	{
		int amount = bets[bet].frame.getChipValue();
		int anteOdds = 0;
		boolean effective = false;

		// anteOdds is chosen by the rolled total. effective is true on 7, or when the bet among 18
		// to 23 for the rolled number holds chips, not this bet's own number.
		if (amount > 0)
		{
			switch (roll)
			{
				case 4:
					anteOdds = 3;
					if (bets[18].frame.getChipValue() > 0) effective = true;
					break;
				case 5:
					anteOdds = 4;
					if (bets[19].frame.getChipValue() > 0) effective = true;
					break;
				case 6:
					anteOdds = 5;
					if (bets[20].frame.getChipValue() > 0) effective = true;
					break;
				case 7:
					effective = true;
					break;
				case 8:
					anteOdds = 5;
					if (bets[21].frame.getChipValue() > 0) effective = true;
					break;
				case 9:
					anteOdds = 4;
					if (bets[22].frame.getChipValue() > 0) effective = true;
					break;
				case 10:
					anteOdds = 3;
					if (bets[23].frame.getChipValue() > 0) effective = true;
					break;
				default:
					break;
			}

			// With a point, a roll equal to this bet's number always has a nonzero anteOdds, since
			// number is 4 to 10. Example: 10 chips on bet 25 with a roll of 5 give 600 / 4 = 150
			// tenths, that is 15 chips, and offsetX 25.
			if (betState != BET_STATE_NO_POINT)
			{
				if (roll == number)
				{
					// Payout in tenths, rounded up
					int payout = amount * 60 / anteOdds;
					int rounded = payout / 10;
					if (rounded * 10 < payout) rounded++;
					bets[bet].offsetX = rounded + amount;
				}
				else if (roll == 7) bets[bet].offsetX = -amount;
			}
			else if (effective) bets[bet].offsetX = amount;
		}
	}

	/** Pays the bet with its odds on its number, loses it on seven. */
	private void settlePlaceBet(int bet, int roll, int number, int anteNum, int anteDen)
	{
		int amount = bets[bet].frame.getChipValue();
		int payout = 0;
		// Settles only while a point is set. Integer division floors the win. Example: bet 31 at
		// 7:5 with 7 chips returns 7 + 49 / 5 = 16.
		if (amount > 0) if (betState != BET_STATE_NO_POINT)
		{
			payout = amount + amount * anteNum / anteDen;
			if (roll == number) bets[bet].offsetX = payout;
			else if (roll == 7) bets[bet].offsetX = -amount;
		}
	}

	/** Pays out on any roll of seven. */
	private void settlePlaceToLoseBet(int bet, int roll, int number, int anteNum, int anteDen)
	{
		int amount = bets[bet].frame.getChipValue();
		int payout = 0;
		// The reverse of settlePlaceBet: a 7 pays and the number loses. Example: bet 6 at 5:11
		// with 11 chips returns 16.
		if (amount > 0) if (betState != BET_STATE_NO_POINT)
		{
			payout = amount + amount * anteNum / anteDen;
			if (roll == 7) bets[bet].offsetX = payout;
			else if (roll == number) bets[bet].offsetX = -amount;
		}
	}

	/** Pays the bet with its odds on its number, loses it on seven. */
	private void settleBuyBet(int bet, int roll, int number, int anteNum, int anteDen)
	{
		int amount = bets[bet].frame.getChipValue();
		int payout = 0;
		// Same arithmetic as settlePlaceBet. Example: bet 12 at 2:1 with 10 chips returns 30 on a
		// 4.
		if (amount > 0) if (betState != BET_STATE_NO_POINT)
		{
			payout = amount + amount * anteNum / anteDen;
			if (roll == number) bets[bet].offsetX = payout;
			else if (roll == 7) bets[bet].offsetX = -amount;
		}
	}

	/** Pays the bet with its odds on seven, loses it on its number. */
	private void settleLayBet(int bet, int roll, int number, int anteNum, int anteDen)
	{
		int amount = bets[bet].frame.getChipValue();
		int payout = 0;
		// Pays on 7 and loses on its number, only with a point set. Example: bet 0 at 1:2 with 5
		// chips returns 5 + 5 / 2 = 7.
		if (amount > 0) if (betState != BET_STATE_NO_POINT)
		{
			payout = amount + amount * anteNum / anteDen;
			if (roll == 7) bets[bet].offsetX = payout;
			else if (roll == number) bets[bet].offsetX = -amount;
		}
	}

	/** Sets the dice with the specified values. */
	final void setDice(int die, int value, int originx, int originy)
	{
		// Indexes outside 0 to 1 are ignored. Dice positions are stored in game units and
		// converted with fromX and fromY for marking and drawing; dice must already exist from
		// initDice.
		if ((die < 0) || (die >= 2)) return;
		int w = TileLayer.spriteWidth(2410);
		int h = TileLayer.spriteHeight(2410);
		int startX = game.fromX(dice[die].first);
		int startY = game.fromY(dice[die].second);
		// First mark the old die area for redraw
		table.markArea(startX, startY, w, h);
		// Then assign the new value and location
		dice[die].third = value;
		dice[die].first = originx;
		dice[die].second = originy;
		table.markArea(game.fromX(originx), game.fromY(originy), w, h);
	}

	/** Draws the dice on the table. */
	private void drawDice()
	{
		int i;
		int x;
		int y;
		int sprite;
		for (i = 0; i < 2; i++)
		{
			x = game.fromX(dice[i].first);
			y = game.fromY(dice[i].second);
			if (x != 0 || y != 0)
			{
				// The die face picks its sprite at 2410 plus the value minus one; a die whose
				// converted position is (0, 0) is not drawn.
				sprite = 2410 + (dice[i].third - 1);
				table.drawImage(sprite, x, y, 0, 255);
			}
		}
	}

	/** Highlights or unhighlights a bet. */
	final void setBetHighlight(int i, boolean mode)
	{
		// mode true sets selected true false unselected
		if (i != -1) if (bets[i].frame != null) bets[i].frame.setToolTipsActive(mode);
	}

	/** Updates the chip slot of a bet. */
	private void refreshBet(int i)
	{
		// Picks the chip marker for a bet that has just received chips, using the same point rules
		// that state 0 applies.
		switch (i)
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				if (bets[i].frame.getChipValue() > 0) bets[i].frame.setChipMarker(2);
				break;

			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 46:
			case 47:
			case 48:
			case 49:
				if (bets[i].frame.getChipValue() > 0)
				{
					if (betState == BET_STATE_NO_POINT) bets[i].frame.setChipMarker(1);
					else bets[i].frame.setChipMarker(0);
				}
				break;

			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				if (bets[i].frame.getChipValue() > 0)
				{
					if (betState == BET_STATE_NO_POINT) bets[i].frame.setChipMarker(1);
					else bets[i].frame.setChipMarker(3);
				}
				break;

			default:
				if (bets[i].frame.getChipValue() > 0) bets[i].frame.setChipMarker(0);
				break;
		}
	}

	/** Whether a bet's chips may be picked up. */
	private boolean canTakeChips(int i, boolean affectSelect)
	{
		boolean result = true;

		// Stacks on bets 18 to 23 are never given back, and bets 41 and 42 are locked once a point
		// is set.
		switch (i)
		{
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
				result = false;
				break;

			case 41:
			case 42:
				if (betState != BET_STATE_NO_POINT) result = false;
				break;
			default:
				break;
		}
		return result;
	}

	/** Whether chips may be dropped on a bet. */
	private boolean isBetEnabled(int i, boolean affectSelect)
	{
		boolean result = true;

		// Chips may not be dropped on bets 18 to 23, on bet 36 while it is locked, or on bets 41
		// and 42 while a point is set.
		switch (i)
		{
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
				result = false;
				break;

			case 36:
				if (dontComeLocked) result = false;
				break;

			case 41:
				if (betState != BET_STATE_NO_POINT) result = false;
				break;

			case 42:
				if (betState != BET_STATE_NO_POINT) result = false;
				break;
			default:
				break;
		}
		return result;
	}

	/** Returns a bet's wager. */
	public final int getBetAmount(int i)
	{
		// Reads the frame's stake; the index must be between 0 and 53, after startGame.
		return bets[i].frame.getChipValue();
	}

	/** Restores betting state. */
	protected final Result loadState(SettingsNode node)
	{
		int i;

		// Each key falls back to the current value. selectedBet, animations and dragChip are not
		// restored, so chips that were in flight are not brought back.
		gameState = node.getInt("m_gameState", gameState, 0);
		betState = node.getInt("m_betState", betState, 0);
		rollsWithout7 = node.getInt("m_rollsWithout7", rollsWithout7, 0);
		statusMarker.first = node.getInt("m_betStatusMarker.blobID", statusMarker.first, 0);
		statusMarker.second = node.getInt("m_betStatusMarker.posX", statusMarker.second, 0);
		statusMarker.third = node.getInt("m_betStatusMarker.posY", statusMarker.third, 0);
		currentBet = node.getInt("m_payoutBetTracker", currentBet, 0);
		dontComeLocked = node.getBoolean("m_dontComeLocked", dontComeLocked, false);
		totalBet = node.getInt("m_totalBet", totalBet, 0);
		totalWon = node.getInt("m_totalWon", totalWon, 0);
		for (i = 0; i < 2; i++)
		{
			dice[i].first = node.getInt("m_tableDicediceX" + i, dice[i].first, 0);
			dice[i].second = node.getInt("m_tableDicediceY" + i, dice[i].second, 0);
			dice[i].third = node.getInt("m_tableDicediceValue" + i, dice[i].third, 0);
		}
		// Frames load their own chips by index, then the settled result and the recorded stake.
		for (i = 0; i < 54; i++)
		{
			bets[i].frame.loadState(node, i);
			bets[i].offsetX = node.getInt("m_pBetList.winAmount" + i, bets[i].offsetX, 0);
			bets[i].offsetY = node.getInt("m_pBetList.lastBetValue" + i, bets[i].offsetY, 0);
		}
		return Result.HANDLED;
	}

	/** Set bet state. */
	private void setBetState(int state)
	{
		// Marks the old marker area, then marks the area at the new place so both are redrawn.
		betState = state;
		int w = TileLayer.spriteWidth(2417);
		int h = TileLayer.spriteHeight(2417);
		table.markArea(statusMarker.second, statusMarker.third, w, h);
		switch (betState)
		{
			// The x values 51, 72, 93, 115, 136 and 158 are the table x of bets 0 to 5, so the
			// marker stands above the column for the point. The y is 77 minus the sprite height,
			// just above the table origin, which is the value update checks.
			case BET_STATE_4:
				statusMarker.first = 2416;
				statusMarker.second = 51;
				statusMarker.third = 77 - h;
				break;

			case BET_STATE_5:
				statusMarker.first = 2416;
				statusMarker.second = 72;
				statusMarker.third = 77 - h;
				break;

			case BET_STATE_6:
				statusMarker.first = 2416;
				statusMarker.second = 93;
				statusMarker.third = 77 - h;
				break;

			case BET_STATE_8:
				statusMarker.first = 2416;
				statusMarker.second = 115;
				statusMarker.third = 77 - h;
				break;

			case BET_STATE_9:
				statusMarker.first = 2416;
				statusMarker.second = 136;
				statusMarker.third = 77 - h;
				break;

			case BET_STATE_10:
				statusMarker.first = 2416;
				statusMarker.second = 158;
				statusMarker.third = 77 - h;
				break;
			default:
				statusMarker.first = 2417;
				statusMarker.second = 3;
				statusMarker.third = 77 - h;
				break;
		}
		table.markArea(statusMarker.second, statusMarker.third, w, h);
	}

	/** Draws the chips in motion. */
	private void drawChips()
	{
		int i;
		RaceRef anim;
		// Draws every moving stack in list order and the dragged stack last, so it appears on top.
		for (i = 0; i < animations.size(); i++)
		{
			anim = (RaceRef) animations.elementAt(i);
			anim.chips.render();
		}
		if (dragChip != null)
		{
			dragChip.render();
		}
	}

	/** Clears the wallet display area. */
	private void clearWalletArea()
	{
		// Marks the wallet text for redraw after the balance changes; draw repaints it on the next
		// frame.
		table.markArea(WALLET_X, WALLET_Y, WALLET_WIDTH, 13);
	}

	/** Set cursor as chip's pivotpoint.*/
	private void hoverAt(int x, int y)
	{
		// Offsets the stack so the pointer sits about 10 pixels in and 9 pixels down from its
		// corner.
		x = x - 10;
		y = y - 9;
		dragChip.setPosition(x, y);
	}

	/** Initialises the dice. */
	private void initDice()
	{
		// Both dice go back to rest at table x 190 and 205, y 75, showing 1 and 6. draw compares
		// die 0's x with toX(190) to decide whether the dice need redrawing.
		dice[0] = new IntTriple();
		dice[0].third = 1;
		dice[0].first = game.toX(190);
		dice[0].second = game.toY(75);
		dice[1] = new IntTriple();
		dice[1].third = 6;
		dice[1].first = game.toX(205);
		dice[1].second = game.toY(75);
	}

	// Chip button ids

	private static final int ACTION_D1 = 1241;
	/**
	 * The chip button ids run consecutively from ACTION_D1 to ACTION_ALLIN, and onTouch's button
	 * scan depends on that order.
	 */
	private static final int ACTION_D5 = 1242;
	private static final int ACTION_D25 = 1243;
	private static final int ACTION_D100 = 1244;
	private static final int ACTION_D500 = 1245;
	private static final int ACTION_D5000 = 1246;
	private static final int ACTION_ALLIN = 1247;
	private static final int ACTION_ROLL = 5004;

	// Form ids

	private static final int FORM_RACE = 5100;
	private static final int FORM_SAVE2BETS = 5250;
	/**
	 * BASEFORM_TABLECHIPS is the form manager looked up when ROLL is pressed to push FORM_RACE;
	 * FORM_SAVE2BETS is shown instead when the pending bets are under the small bet.
	 */
	private static final int BASEFORM_TABLECHIPS = 14;

}
