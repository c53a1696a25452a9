/*
 * Checks the slot machine (launch 1, form 8000) two ways. Real spins with 9, 5 and 1 lines must
 * change the wallet by the bet and by a pay recomputed from the stopped reels with LINES, PAYS and
 * the scatter multipliers. Fixed rows are also written into the reels, run through the private
 * evaluateLines and read from lastWinValue. The reels are fetched by reflection once and shared,
 * and pays waits for state 0 before it touches them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Slots (form 8000): spins on the running form, paid by the paytable for the stopped reels. */
public class SlotsTest {
	/** The nine pay lines: the row (0 top, 1 middle, 2 bottom) on each reel. */
	static final int[][] LINES = { { 1, 1, 1, 1, 1 }, { 0, 0, 0, 0, 0 }, { 2, 2, 2, 2, 2 }, { 0, 1, 2, 1, 0 },
			{ 2, 1, 0, 1, 2 }, { 0, 0, 1, 2, 2 }, { 2, 2, 1, 0, 0 }, { 1, 2, 1, 0, 1 }, { 1, 0, 1, 2, 1 } };
	/** What a line pays for 2, 3, 4 and 5 of symbols 0-9 and the wild (10) from the left. */
	static final int[][] PAYS = { { 12, 12, 10, 8, 7, 0, 0, 0, 0, 0, 12 },
			{ 25, 15, 15, 13, 13, 10, 9, 7, 6, 4, 25 }, { 1000, 200, 150, 90, 80, 60, 30, 20, 18, 13, 1000 },
			{ 10000, 1000, 600, 500, 400, 300, 200, 120, 70, 50, 10000 } };
	static SlotsForm form;
	static SlotGameScreen table;
	/**
	 * The table's private reels; the tests read their symbols and also overwrite and restore the
	 * symbols and positions.
	 */
	static Reel[] reels;

	@BeforeClass
	public static void openTheMachine() throws Exception {
		Emulator.startToTitle();
		form = (SlotsForm) Emulator.launch(1, 8000);
		table = (SlotGameScreen) form.view;
		Field field = SlotGameScreen.class.getDeclaredField("reels");
		field.setAccessible(true);
		reels = (Reel[]) field.get(table);
	}

	@Test
	public void spinsPayWhatTheStoppedReelsShowOnTheChosenLines() {
		// Paired by index: the wallet check treats 8010 as 9 lines, 8008 as 5 and 8006 as 1, each
		// line a bet of 1.
		int[] buttons = { 8010, 8008, 8006 };
		int[] lines = { 9, 5, 1 };
		int won = 0;
		// At least three spins, one per line count, then more up to twelve in all until one wins.
		// If spins 0 to 2 all lose, spin 3 runs with 9 lines again.
		for (int spin = 0; spin < 3 || won == 0 && spin < 12; spin++) {
			Emulator.tap(form, buttons[spin % 3]);
			int before = Emulator.player().getWallet();
			Emulator.tap(form, 8001);
			// The state is 1 right after the spin tap and 0 once the reels have stopped.
			assertEquals("the spin takes the bet", 1, table.state);
			Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					return table.state == 0;
				}
			});
			int win = 0;
			int scatters = 0;
			int[][] rows = new int[3][5];
			for (int reel = 0; reel < 5; reel++) {
				assertFalse("reel " + reel + " stopped", reels[reel].spinning);
				// The previous, current and next symbols give the top, middle and bottom rows.
				rows[0][reel] = reels[reel].getPrevSymbol();
				rows[1][reel] = reels[reel].getCurrentSymbol();
				rows[2][reel] = reels[reel].getNextSymbol();
				for (int row = 0; row < 3; row++) {
					// Symbol 11 counts as a scatter in any of the 15 cells, on a line or not.
					scatters += rows[row][reel] == 11 ? 1 : 0;
				}
			}
			// The run starts as wild (10). A wild keeps the symbol, the first other symbol fixes
			// it, and a scatter, a different symbol or the fifth reel ends it. For 10 2 2 6 5 the
			// run is three 2s, so PAYS[1][2] = 15. Five wilds pay the wild column.
			for (int line = 0; line < lines[spin % 3]; line++) { // wilds stand in for the first other symbol
				int symbol = 10;
				int count = 0;
				for (int s; count < 5 && (s = rows[LINES[line][count]][count]) != 11
						&& (s == 10 || symbol == 10 || s == symbol); count++) {
					symbol = s == 10 ? symbol : s;
				}
				win += count < 2 ? 0 : PAYS[count - 2][symbol];
			}
			// Three, four or five scatters pay 3, 10 or 50 times the line count, and fewer pay
			// nothing: 3 scatters on 9 lines give 27.
			win += lines[spin % 3] * new int[] { 0, 0, 0, 3, 10, 50 }[scatters];
			assertEquals("wallet after " + lines[spin % 3] + " lines on " + Arrays.deepToString(rows),
					before - lines[spin % 3] + win, Emulator.player().getWallet());
			won += win;
			// A win can bring an award or a level popup over the machine, and each is closed
			// before the next spin.
			while (Component.getFormManager().getActiveId() != 8000) {
				Emulator.key(-6); // an award or a level reached
			}
		}
		assertTrue("a spin won", won > 0);
	}

	@Test
	public void aLinePaysFromTheLeftAndTheWildStandsInForTheSymbol() throws Exception {
		// A null row is filled with 9 8 7 6 5, so only the given row can pay. Two 9s find
		// PAYS[0][9] = 0.
		assertEquals("three 3s on the middle line", 13, pays(null, new int[] { 3, 3, 3, 6, 5 }, null));
		assertEquals("five 3s", 500, pays(null, new int[] { 3, 3, 3, 3, 3 }, null));
		assertEquals("two 0s", 12, pays(null, new int[] { 0, 0, 7, 6, 5 }, null));
		assertEquals("two 9s pay nothing", 0, pays(null, new int[] { 9, 9, 7, 6, 5 }, null));
		assertEquals("2 wild 2 wild: four 2s", 150, pays(null, new int[] { 2, 10, 2, 10, 5 }, null));
		assertEquals("a leading wild and two 2s: three 2s", 15, pays(null, new int[] { 10, 2, 2, 6, 5 }, null));
		// The scatter stops the run after two 3s: PAYS[0][3] = 8, so the 3s after it do not count.
		assertEquals("a scatter ends the line: two 3s", 8, pays(null, new int[] { 3, 3, 11, 3, 3 }, null));
	}

	@Test
	public void threeFourAndFiveScattersAnywherePayThreeTenAndFiftyTimesTheBet() throws Exception {
		// With no line win, only the three scatters pay: 3 times the 9 lines.
		assertEquals(3 * 9, pays(new int[] { 11, 8, 7, 6, 5 }, new int[] { 9, 8, 7, 6, 11 }, new int[] { 9, 8, 11, 6, 5 }));
		assertEquals(10 * 9, pays(new int[] { 11, 8, 7, 11, 5 }, new int[] { 9, 8, 7, 6, 11 }, new int[] { 9, 8, 11, 6, 5 }));
		assertEquals(50 * 9, pays(new int[] { 11, 8, 7, 11, 5 }, new int[] { 9, 8, 7, 6, 11 }, new int[] { 9, 11, 11, 6, 5 }));
	}

	/**
	 * Shows these rows (null: 9 8 7 6 5, which pays on no line) on the reels and lets the table
	 * evaluate them for 9 lines of 1: what it wins.
	 */
	static int pays(int[] top, int[] middle, int[] bottom) throws Exception {
		// A spin still running would move the reels that are about to be overwritten.
		if (table.state != 0) {
			Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					return table.state == 0;
				}
			});
		}
		// 8010 sets 9 lines, so every result is for 9 lines of 1.
		Emulator.tap(form, 8002);
		Emulator.tap(form, 8010);
		int[][] rows = { top, middle, bottom };
		Method evaluate = SlotGameScreen.class.getDeclaredMethod("evaluateLines");
		evaluate.setAccessible(true);
		Field win = SlotGameScreen.class.getDeclaredField("lastWinValue");
		win.setAccessible(true);
		synchronized (Emulator.midlet) {
			int[][] strips = new int[5][];
			int[] positions = new int[5];
			for (int reel = 0; reel < 5; reel++) {
				// The strip and position are saved first. Position 1 then puts the three written
				// cells, symbols 0 to 2, in the top, middle and bottom rows. A null row gets 9 -
				// reel, so it reads 9 8 7 6 5.
				strips[reel] = reels[reel].symbols.clone();
				positions[reel] = reels[reel].position;
				reels[reel].position = 1;
				for (int row = 0; row < 3; row++) {
					reels[reel].symbols[row] = rows[row] == null ? 9 - reel : rows[row][reel];
				}
			}
			// The evaluation and the restore both run inside one lock, so the real strips are back
			// before anything else runs under it.
			evaluate.invoke(table);
			for (int reel = 0; reel < 5; reel++) {
				reels[reel].symbols = strips[reel];
				reels[reel].position = positions[reel];
			}
			int value = win.getInt(table);
			win.setInt(table, 0); // nothing to show once the reels are back
			return value;
		}
	}
}
