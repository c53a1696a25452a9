package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The tests share one table opened once for the class, so each begins with pick(), which clears
 * the last picks and ends the last round.
 */
public class KenoTest {
	static KenoGame form;
	static KenoState table;

	@Rule
	public Timeout limit = Timeout.seconds(60); // a table drawn without its art never ends its frame

	@BeforeClass
	public static void openTheTable() {
		Emulator.startToTitle();
		form = (KenoGame) Emulator.launch(3, 11000);
		table = (KenoState) form.view;
		Emulator.player().settings.videoKeno.animations = false; // as the options screen sets it
	}

	@Test
	public void aRoundPlayedAsAUserWouldPaysThePaytableForThePicksAndTheHitsDrawn() throws Exception {
		int[] picks = { 3, 18, 29, 44, 71 };
		pick(picks);
		Emulator.tap(form, 11001); // a bet of 1
		int before = Emulator.player().getWallet();
		Emulator.tap(form, 11006); // Play
		// State 4 is where every round here ends; the helpers below drive update() until it is
		// reached.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return table.state == 4;
			}
		});
		// Five picks pay by hits 0 to 5 as 0, 1, 1, 3, 15, 50 times the bet: four hits on a bet of
		// 1 leave the wallet at before - 1 + 15.
		int hits = hits(picks);
		assertEquals("the wallet after " + hits + " hits of 5 picks",
				before - 1 + new int[] { 0, 1, 1, 3, 15, 50 }[hits], Emulator.player().getWallet());

		Emulator.midlet.canvas.hideNotify(); // a call hides the game: the table is told it is inactive
		Emulator.frames(2);
		// Under the midlet's lock, as every change to the game is made here, so no frame runs
		// while the area is half marked.
		synchronized (Emulator.midlet) {
			form.markArea(178, 41, 50, 145); // the pay table to draw again, as the table marks it
		}
		Emulator.frames(2);
		Emulator.midlet.canvas.showNotify();
		Emulator.waitForForm(11000); // the game runs on: the table still has its art to draw
	}

	@Test
	public void fiveRoundsAreChargedAtOnceAndEachPaysByThePaytableForItsOwnDraw() throws Exception {
		PlayerData player = Emulator.player();
		// The level and the buttons change under the lock together, so no frame shows the bet
		// buttons of the old level.
		synchronized (Emulator.midlet) {
			player.level = 1; // as a level-up does: the bet of 5 shows
			form.refreshButtons();
		}
		int[] picks = { 7, 8, 9 };
		pick(picks);
		Emulator.tap(form, 11002); // a bet of 5
		int before = player.getWallet();
		GameStats stats = player.stats[9];
		// The stats live on from earlier rounds and tests, so only their growth over these five
		// rounds is checked.
		int played = stats.gamesPlayed, bets = stats.bets, won = stats.winnings, paid = 0;
		Emulator.tap(form, 11005); // Play x5
		// With the lock held no frame runs, so the test drives update() itself: state 2 draws a
		// round's numbers, state 3 follows the draw, and the next round begins.
		synchronized (Emulator.midlet) { // the frames of the five rounds, one draw after the other
			// All five bets are taken at the tap, before the first draw: 25 for five rounds of 5.
			assertEquals("five bets of 5 taken at once", before - 25, player.getWallet());
			for (int round = 0; round < 5; round++) {
				while (table.state == 2) {
					table.update();
				}
				// Three picks pay by hits 0 to 3 as 0, 1, 2, 16 times the bet: three hits on 5 add
				// 80. The hits are read while this round's numbers are still on the table.
				paid += 5 * new int[] { 0, 1, 2, 16 }[hits(picks)];
				while (table.state == 3) {
					table.update();
				}
			}
			assertEquals("the rounds are over", 4, table.state);
		}
		assertEquals("the wallet after the five draws", before - 25 + paid, player.getWallet());
		assertEquals("rounds counted", played + 5, stats.gamesPlayed);
		assertEquals("bets counted", bets + 25, stats.bets);
		assertEquals("winnings counted", won + paid, stats.winnings);
	}

	@Test
	public void thePaytableGoesByPicksAndHitsTimesTheBetUpToFifteenPicks() throws Exception {
		synchronized (Emulator.midlet) {
			Emulator.player().level = 1;
			form.refreshButtons();
		}
		// One hit on one pick returns 3 times 5, 15, so the wallet gains 15 - 5 = 10.
		assertEquals("one pick, one hit: 3 times the bet", 10, round(new int[] { 1 }, 1, 11002));
		int[] ten = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
		assertEquals("ten picks, one hit: the stake is lost", -5, round(ten, 1, 11002));
		assertEquals("ten picks, no hit: the stake is lost", -5, round(ten, 0, 11002));
		int[] sixteen = { 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26 };
		// Only the first fifteen numbers are taken, and all seven hits fall among them: 5 times 5
		// is 25, a gain of 20.
		assertEquals("fifteen picks (the sixteenth is refused), seven hits: 5 times the bet", 20,
				round(sixteen, 7, 11002));
		assertTrue("five hits or more give the keno trophy", Emulator.player().trophies[21]);
		// That trophy opens form 1270, and OK closes it so the next test finds the table on top.
		Emulator.waitForForm(1270);
		Emulator.key(-6); // OK
		Emulator.waitForForm(11000);
	}

	/** Clears the picks (a tap also ends the last round) and picks these numbers. */
	static void pick(int[] numbers) {
		Emulator.tap(form, 11004); // Clear
		for (int i = 0; i < numbers.length; i++) {
			// A number's button is 11006 plus the number: 11007 for 1, 11086 for 80.
			Emulator.tap(form, 11006 + numbers[i]);
		}
	}

	/** The picks among the twenty numbers drawn (0-79 for the numbers 1-80). */
	static int hits(int[] picks) throws Exception {
		int[] drawn = (int[]) field("numbers").get(table);
		int hits = 0;
		for (int i = 0; i < picks.length; i++) {
			for (int j = 0; j < drawn.length; j++) {
				// The drawn numbers run from 0 to 79 and the picks from 1 to 80, hence the - 1.
				if (drawn[j] == picks[i] - 1) {
					hits++;
				}
			}
		}
		return hits;
	}

	/**
	 * Picks the numbers, bets, plays one round whose draw (read after the play and then set, as the
	 * other card tests set the dealt cards) holds the first numbers picked and no other pick: the
	 * wallet's change.
	 */
	static int round(int[] picks, int hits, int betButton) throws Exception {
		pick(picks);
		Emulator.tap(form, betButton);
		int before = Emulator.player().getWallet();
		synchronized (Emulator.midlet) {
			// Play is sent straight to the table under the lock, so the draw can be overwritten
			// before any frame settles it.
			PointEvent play = new PointEvent();
			play.gadgetId = 11006;
			table.onEvent(play);
			int[] drawn = (int[]) field("numbers").get(table);
			// The misses count down from 80: with 3 hits, 79, 78 ... 63. So the picks must stay
			// below those numbers, and hits may not exceed the picks taken.
			for (int i = 0, next = 80; i < 20; i++) {
				drawn[i] = i < hits ? picks[i] - 1 : --next; // the numbers 80, 79... down: no pick
			}
			while (table.state != 4) {
				table.update();
			}
		}
		return Emulator.player().getWallet() - before;
	}

	static Field field(String name) throws Exception {
		// The table's fields are private; reflection reads and writes them in place.
		Field field = KenoState.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
