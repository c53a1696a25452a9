package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

public class RouletteTest {
	static RouletteScreen form;
	static RouletteTable table;

	@BeforeClass
	public static void openTheTable() {
		Emulator.startToTitle();
		form = (RouletteScreen) Emulator.launch(5, 7000);
		table = (RouletteTable) form.view;
	}

	/** Waits for the end of a spin and closes what it opened (the wheel, an award, a level reached). */
	static void backAtTheTable() {
		// A spin can end behind the wheel (7010) or another form (7020); only once those are gone
		// and the wheel is still are the awards and level-ups left. OK closes each of them.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				int active = Component.getFormManager().getActiveId();
				return !table.isSpinning() && active != 7010 && active != 7020;
			}
		});
		while (Component.getFormManager().getActiveId() != 7000) {
			Emulator.key(-6);
		}
	}

	@Test
	public void spinsWithChipsOnANumberAndOnEvenPayWhatThePocketGives() throws Exception {
		for (int i = 0; i < 2; i++) {
			backAtTheTable();
			int before = Emulator.player().getWallet();
			// Screen coordinates, tied to the board's layout.
			Emulator.tap(111, 113); // the number 18 on the board
			Emulator.tap(form, 1242); // a chip of 5
			Emulator.tap(71, 217); // Even
			Emulator.tap(form, 1243); // a chip of 25
			Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					// Block 1, column 10, row 1 is the number 18; block 4, spot 1 is Even. The
					// taps land a frame later, hence the wait.
					return table.betSlots[1][10 + 23].spot.getChipValue() == 5
							&& table.betSlots[4][1].spot.getChipValue() == 25;
				}
			});
			assertEquals(before - 30, Emulator.player().getWallet());
			Emulator.tap(form, 7001); // Spin
			Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					return table.isSpinning();
				}
			});
			backAtTheTable();
			Field spinNumber = RouletteTable.class.getDeclaredField("spinNumber");
			spinNumber.setAccessible(true);
			int pocket = spinNumber.getInt(table);
			// 18 pays 35 to 1 plus the stake, 5 * 36 = 180. Even pays 1 to 1 plus the stake, 25 *
			// 2 = 50, and never on 0 or on 37, which is 00. So 18 wins 230, and 22 wins 50.
			int won = (pocket == 18 ? 5 * 36 : 0) + (pocket > 0 && pocket < 37 && pocket % 2 == 0 ? 25 * 2 : 0);
			assertEquals("the pocket " + pocket, before - 30 + won, Emulator.player().getWallet());
			assertEquals("the winnings are back in the wallet", 0, table.getTotalBet());
		}
	}

	@Test
	public void eachBetPaysItsOddsAndTheZerosTakeTheOutsideBets() {
		// the board's spots: block 0 the zeros (00, 0), 1 the numbers' grid (column + 23 * row: odd rows and
		// even columns the numbers, the others the lines between them), 2 the columns, 3 the dozens, 4 the even
		// chances
		int[][] bets = { { 1, 10 + 23 * 3 }, // 17
				{ 1, 11 + 23 * 3 }, // split 17, 20
				{ 1, 10 + 23 * 2 }, // split 17, 18
				{ 1, 10 }, // street 16-18
				{ 1, 11 + 23 * 4 }, // corner 16, 17, 19, 20
				{ 1, 9 }, // six line 13-18
				{ 2, 1 }, // the column 2, 5 ... 35
				{ 3, 1 }, // the dozen 13-24
				{ 4, 0 }, { 4, 1 }, { 4, 2 }, { 4, 3 }, { 4, 4 }, { 4, 5 }, // 1-18, even, red, black, odd, 19-36
				{ 0, 1 }, { 0, 0 }, // 0, 00
				{ 1, 10 + 23 }, // 18
		};
		// the spot's win in stakes, -1 where the stake is lost
		assertArrayEquals("17, black", new int[] { 35, 17, 17, 11, 8, 5, 2, 2, 1, -1, -1, 1, 1, -1, -1, -1, -1 },
				spin(1, 17, bets));
		// The wins count without the stake. On 17 black the inside bets pay 35, 17, 17, 11, 8, 5;
		// the column and the dozen pay 2; 1-18, black and odd pay 1. On 0 or 00 only its own zero
		// spot wins, at 35; every outside bet loses.
		assertArrayEquals("0", new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 35, -1, -1 },
				spin(2, 0, bets));
		assertArrayEquals("00", new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 35, -1 },
				spin(2, 37, bets));
	}

	/** Puts 10 on each spot, settles the pocket as the wheel does, and takes the chips off again. */
	static int[] spin(int colour, int number, int[][] bets) {
		// Everything runs under one lock so no frame moves the chips between placing them,
		// settling, and reading the results.
		int[] won = new int[bets.length];
		backAtTheTable();
		synchronized (Emulator.midlet) {
			for (int i = 0; i < bets.length; i++) {
				ChipStack chips = new ChipStack(table);
				chips.setValue(10);
				table.betSlots[bets[i][0]][bets[i][1]].spot.setChips(chips);
			}
			// One update settles the pocket set here, without the wheel.
			table.setSpinResult(colour, number);
			table.update();
			for (int i = 0; i < bets.length; i++) {
				Bet bet = table.betSlots[bets[i][0]][bets[i][1]];
				// A spot that still holds its 10 has won: a winAmount of 350 is 35 stakes. A
				// losing spot's chips are gone, so its result is -1.
				won[i] = bet.spot.getChipValue() == 10 ? bet.winAmount / 10 : -1;
				// Cleared so the next spin() starts from an empty board.
				bet.winAmount = 0;
				bet.spot.takeChips();
			}
		}
		return won;
	}
}
