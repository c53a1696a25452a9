package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CrapsTest {
	static Form form;
	static CrapsTable table;
	static PlayerData player;

	@BeforeClass
	public static void openTheTable() {
		Emulator.startToTitle();
		form = Emulator.launch(4, 5000);
		table = (CrapsTable) ((BetScreen2) form).view;
		player = Emulator.player();
	}

	/** Each test starts at a come-out with the bets back in the wallet. */
	@Before
	public void clearTheTable() {
		synchronized (Emulator.midlet) {
			// Under the lock, so the game thread does not run mid-reset.
			table.reset();
		}
	}

	/** A private field of the table (the dice, the point). */
	static Object field(String name) {
		return Emulator.field(table, name);
	}

	/** The total of the dice on the table. */
	static int dice() {
		IntTriple[] dice = (IntTriple[]) field("dice");
		// The third field of each die holds its face.
		return dice[0].third + dice[1].third;
	}

	/** The point (0: the next roll is a come-out). */
	static int point() {
		// betState indexes the points: 0 is the come-out, 1-6 are 4, 5, 6, 8, 9 and 10.
		return new int[] { 0, 4, 5, 6, 8, 9, 10 }[((Integer) field("betState")).intValue()];
	}

	/** Waits until the roll is paid and the table takes bets again (an award on the way is closed). */
	static void waitForTheTable() {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				int form = Component.getFormManager().getActiveId();
				// The table takes bets in game state 1 while form 5000 is on top; an award popup
				// (1270) also ends the wait, so it can be closed.
				return form == 1270 || table.gameState == 1 && form == 5000;
			}
		});
		if (Component.getFormManager().getActiveId() == 1270) {
			Emulator.key(-6); // OK: seven rolls without a seven win an award
			// Waits again after closing the award, until the table is back.
			waitForTheTable();
		}
	}

	/** Taps a chip button and waits for the chips to land on the bet. */
	static void chip(int button, final int bet, final int total) {
		Emulator.tap(form, button);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return table.getBetAmount(bet) == total;
			}
		});
	}

	/** Chooses a bet as a tap or the bet panels do, and drops chips of 5 on it up to the amount. */
	static void bet(int bet, int amount) {
		synchronized (Emulator.midlet) {
			// Only an open bet can be chosen; the assertion names the bet that was not.
			assertTrue("bet " + bet + " is open", table.placeBet(bet, true));
		}
		// Adds 5 at a time from the amount already on the bet, so an amount that is no multiple of
		// 5 stops at the 5 below it.
		for (int total = table.getBetAmount(bet) + 5; total <= amount; total += 5) {
			chip(1242, bet, total);
		}
	}

	/** Ends a throw with these dice as the dice popup does, then waits for the payouts. */
	static void roll(int die1, int die2) {
		synchronized (Emulator.midlet) {
			table.setDice(0, die1, 0, 0);
			table.setDice(1, die2, 0, 0);
			// State 4 ends a throw with the dice just set, as the popup does.
			table.gameState = 4;
		}
		waitForTheTable();
	}

	@Test
	public void rollsThroughAPointPayThePassLineAndAPlaceBetAsTheDiceSay() {
		int pass = 0;
		int place = 0;
		int point = 0;
		boolean pointSettled = false;
		// Each pass through the loop is one roll; it ends when a point is made or sevens out.
		for (int rolls = 0; !pointSettled; rolls++) {
			assertTrue("a point settles within 30 rolls", rolls < 30);
			if (pass == 0) {
				Emulator.tap(93, 211); // the pass line
				// The pass line is bet 42; the place 6 is bet 32, built from 5 + 1 to 6.
				chip(1242, 42, pass = 5);
			}
			if (place == 0) {
				Emulator.tap(103, 117); // place 6
				chip(1242, 32, 5);
				chip(1241, 32, place = 6);
			}
			int wallet = player.getWallet();
			Emulator.tap(form, 5004); // Roll: the dice popup throws
			waitForTheTable();
			int dice = dice();
			// On a come-out 7 or 11 the pass line wins even money (its 5 plus 5 back). Craps loses
			// it, and any other total becomes the point. The place bet is left alone.
			if (point == 0) {
				if (dice == 7 || dice == 11) {
					wallet += 2 * pass;
				}
				if (dice == 7 || dice == 11 || dice == 2 || dice == 3 || dice == 12) {
					pass = 0;
				} else {
					point = dice;
				}
			} else {
				if (dice == 6) {
					// A place 6 of 6 pays 7 to 6: 7 won plus the 6 back, 13.
					wallet += place + 7; // 7 to 6, the bet comes back with the win
					place = 0;
				}
				if (dice == point) {
					wallet += 2 * pass;
					pass = 0;
				} else if (dice == 7) {
					pass = 0;
					place = 0;
				}
				pointSettled = pass == 0;
				// A settled pass line ends the point, so the next roll is a come-out.
				point = pass == 0 ? 0 : point;
			}
			assertEquals("the wallet after a roll of " + dice, wallet, player.getWallet());
			assertEquals(pass, table.getBetAmount(42));
			assertEquals(place, table.getBetAmount(32));
			assertEquals(point, point());
		}
	}

	@Test
	public void theComeOutWinsOnSevenAndElevenAndLosesOnCraps() {
		int[][] rolls = { { 3, 4 }, { 5, 6 }, { 1, 1 }, { 1, 2 }, { 6, 6 } };
		for (int i = 0; i < rolls.length; i++) {
			bet(42, 10);
			int wallet = player.getWallet();
			roll(rolls[i][0], rolls[i][1]);
			// The first two rolls (7 and 11) return 20 for the 10; craps loses it. Either way the
			// bet leaves the table.
			assertEquals(i < 2 ? wallet + 20 : wallet, player.getWallet());
			assertEquals(0, table.getBetAmount(42));
			assertEquals(0, point());
		}
	}

	@Test
	public void aPointIsMadeOrSevensOutWithItsOddsAndPlaceBets() {
		bet(42, 10);
		roll(2, 2);
		assertEquals(4, point());
		bet(43, 10); // pass line odds
		bet(37, 10); // come
		// A come bet placed before a 5 moves to come 5, bet 19.
		roll(2, 3); // the come bet moves to the 5
		assertEquals(10, table.getBetAmount(19));
		bet(25, 10); // come odds on the 5
		bet(31, 10); // place 5
		int wallet = player.getWallet();
		roll(1, 4); // the 5: come 1 to 1, its odds 3 to 2, place 7 to 5, each with its bet
		// Come 10 + 10; odds 10 at 3 to 2, 15 + 10; place 5 of 10 at 7 to 5, 14 + 10: 20 + 25 +
		// 24.
		assertEquals(wallet + 20 + 25 + 24, player.getWallet());
		roll(1, 3); // the point: pass line 1 to 1, its odds 2 to 1
		// Pass 10 + 10, and its odds 10 at 2 to 1, 20 + 10: 20 + 30.
		assertEquals(wallet + 20 + 25 + 24 + 20 + 30, player.getWallet());
		assertEquals(0, point());

		bet(42, 10);
		roll(3, 3);
		bet(43, 10);
		bet(14, 10); // buy 6
		wallet = player.getWallet();
		roll(4, 2); // the point: its odds and the buy bet pay 6 to 5
		// On 6 the odds and the buy bet each pay 6 to 5: 12 + 10, 22 each.
		assertEquals(wallet + 20 + 22 + 22, player.getWallet());

		bet(42, 10);
		roll(4, 4);
		bet(43, 10);
		bet(33, 10); // place 8
		bet(8, 10); // place to lose 6
		wallet = player.getWallet();
		roll(3, 4); // seven out: every bet is lost but the place to lose, paid 4 to 5 with its bet
		// Place to lose 6 of 10 at 4 to 5 is 8 won plus the 10 back, 18.
		assertEquals(wallet + 18, player.getWallet());
		assertEquals(0, table.getPendingTotal());
		assertEquals(0, point());
	}

	@Test
	public void aRollCountsItsLostBetsAgainstItsWinsInTheStats() {
		bet(42, 10); // pass line
		bet(41, 5); // don't pass
		int winnings = player.stats[3].winnings;
		int wallet = player.getWallet();
		roll(3, 4); // the pass line wins 10, don't pass loses its 5
		assertEquals(wallet + 20, player.getWallet());
		// The stats net the 5 lost on don't pass against the 10 won: winnings grow by 5.
		assertEquals(winnings + 5, player.stats[3].winnings);
	}

	@Test
	public void chipsDraggedOutOfAChipButtonOrOffABetLandOnTheBetTheyAreDroppedOn() {
		Rect2 r = new Rect2();
		form.getWidgetBounds(1242, r);
		int wallet = player.getWallet();
		drag(form.layout.bounds.origin.x + r.origin.x + r.size.x / 2,
				form.layout.bounds.origin.y + r.origin.y + r.size.y / 2, 103, 117); // a 5 onto place 6
		assertEquals(5, table.getBetAmount(32));
		drag(103, 117, 125, 117); // the stack from place 6 to place 8
		assertEquals(0, table.getBetAmount(32));
		assertEquals(5, table.getBetAmount(33));
		assertEquals(wallet - 5, player.getWallet());
	}

	/** Presses the screen, drags the pointer and lets go. */
	static void drag(int x, int y, int toX, int toY) {
		Emulator.midlet.canvas.pointerPressed(x, y);
		Emulator.frames(1);
		// A midpoint step between press and release, each a frame apart, so the move is seen as a
		// drag.
		Emulator.midlet.canvas.pointerDragged((x + toX) / 2, (y + toY) / 2);
		Emulator.frames(1);
		Emulator.midlet.canvas.pointerDragged(toX, toY);
		Emulator.midlet.canvas.pointerReleased(toX, toY);
		Emulator.frames(3);
	}
}
