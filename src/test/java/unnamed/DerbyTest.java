package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Derby races are driven through the form's buttons, and DerbyGame's private fields are read and
 * written by reflection.
 */
public class DerbyTest {
	static DerbyScreen form;
	static DerbyGame game;

	@BeforeClass
	public static void openTheTrack() {
		Emulator.startToTitle();
		Component.getEngine().sound.setSoundMuted(true); // muted, as the options' box does: a thousand races play no sound
		Emulator.player().level = 1; // as a level-up does: the bet of 5 shows
		form = (DerbyScreen) Emulator.launch(0, 6000);
		game = (DerbyGame) form.view;
	}

	@Test
	public void racesPayTheChosenHorsesOddsByTheFinishOrder() {
		Emulator.player().settings.derby.animations = false; // the short race, as the options set it
		Emulator.tap(form, 6002); // bet 5
		assertEquals(5, get("betPerRace"));
		race(0, true); // the favourite, saved and continued during the race
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return state() == 0; // the next race's horses
			}
		});
		HorseSprite[] horses = horses();
		for (int i = 0; i < 6; i++) {
			// Any other horse holding the name 3300 gets horse 5's name, so only horse 5 holds it.
			if (horses[i].nameIndex == 3300) {
				horses[i].nameIndex = horses[4].nameIndex;
			}
		}
		horses[4].nameIndex = 3300; // horse 5 drew the name Lucky Star: it always wins
		assertEquals("Lucky Star in lane 5 wins", 4, race(4, false)[0]);
	}

	/** Bets on the horse by its button, saves and continues during the race if asked: the finish order. */
	static int[] race(int horse, boolean save) {
		// Takes the wallet before the tap, because the bet of 5 leaves it at the tap.
		int before = Emulator.player().getWallet();
		int odds = horses()[horse].odds;
		// The place payout is column 1 of the odds table row that the horse's current odds index
		// picks.
		int place = ((int[][]) get("oddsTable"))[((int[]) get("curOdds"))[horse]][1];
		Emulator.tap(form, 6005 + horse);
		assertEquals(before - 5, Emulator.player().getWallet());
		if (save) {
			// Saves only once the race runs (state 2), so the save holds horses mid-stretch.
			Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					return state() == 2;
				}
			});
			SaveTest.saveAndExit();
			// Read from the old game object, which still holds the state as it was saved.
			HorseSprite[] saved = horses(); // as they were saved
			try {
				Thread.sleep(1000); // the player comes back a second later
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			Emulator.key(-2); // from Play down to Continue
			Emulator.key(-5);
			form = (DerbyScreen) MenuTest.waitForNewForm(form, 6000);
			game = (DerbyGame) form.view;
			// Holds the lock so no frame moves the horses between the reads.
			synchronized (Emulator.midlet) {
				for (int i = 0; i < 6; i++) { // a horse far from the end of its stretch runs on in it from where it was
					// A horse's stretch is its state minus 1, read through the fields timeTo1 to
					// timeTo4. State 3 is stretch 2, compared with timeTo2.
					int stretch = saved[i].state - 1, time = saved[i].timer;
					// Only horses more than 40 ticks from the end of the stretch are checked; the
					// others may have passed into the next stretch.
					if (stretch >= 1 && stretch <= 4 && ((Integer) Emulator.field(saved[i], "timeTo" + stretch)).intValue() > time + 40) {
						assertEquals("horse " + (i + 1) + "'s stretch", stretch + 1, horses()[i].state);
						assertTrue("horse " + (i + 1) + " ran on from " + time + " to " + horses()[i].timer,
								horses()[i].timer >= time && horses()[i].timer < time + 40);
					}
				}
			}
		}
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return state() == 4; // run, counted up and paid
			}
		});
		int[] order = (int[]) get("raceOrder");
		// A win returns the stake with the odds: at 3:1 that is 5 * 4 = 20. Second place pays 5
		// times the table's place value, any other place nothing.
		int paid = order[0] == horse ? 5 * (odds + 1) : order[1] == horse ? 5 * place : 0;
		assertEquals("wallet for horse " + (horse + 1) + " at " + odds + ":1 in the order " + Arrays.toString(order),
				before - 5 + paid, Emulator.player().getWallet());
		for (int i = 0; i < 6; i++) {
			// State 7: every horse is past the post.
			assertEquals("horse " + (i + 1) + " past the post", 7, horses()[i].state);
		}
		return order;
	}

	/** onEvent(6005 + horse) as the horse's button sends it, many times: how often it wins, places, what it is paid. */
	@Test
	public void horsesWinAndPlaceAsOftenAsTheOddsTableSaysAndArePaidByIt() throws Exception {
		int[][] oddsTable = (int[][]) get("oddsTable");
		Method resetRace = DerbyGame.class.getDeclaredMethod("resetRace");
		resetRace.setAccessible(true);
		PointEvent button = new PointEvent();
		synchronized (Emulator.midlet) {
			int wallet = Emulator.player().getWallet();
			int bet = ((Integer) get("betPerRace")).intValue();
			// Steps of 5 take only horse 0, the favourite, and horse 5, the outsider.
			for (int horse = 0; horse < 6; horse += 5) { // the favourite and the outsider
				int wins = 0, places = 0;
				double winChance = 0, placeChance = 0;
				for (int n = 0; n < 1000; n++) {
					resetRace.invoke(game);
					set("curState", 0);
					int odds = horses()[horse].odds;
					int[] row = oddsTable[((int[]) get("curOdds"))[horse]];
					for (int i = 1; i < 6; i++) {
						// Odds never fall from lane to lane, so lane 1 is the favourite and lane 6
						// the outsider.
						assertTrue("the odds go up the list", horses()[i].odds >= horses()[i - 1].odds);
					}
					// Resets the wallet before every bet, so a thousand losses never empty it.
					Emulator.player().adjustWallet(wallet - Emulator.player().getWallet());
					button.gadgetId = 6005 + horse;
					game.onEvent(button);
					int[] order = (int[]) get("raceOrder");
					int seen = 0;
					for (int i = 0; i < 6; i++) {
						// One bit per lane. 63 is binary 111111, and a horse listed twice leaves
						// some bit unset.
						seen |= 1 << order[i];
					}
					assertEquals("every horse finishes once", 63, seen);
					int paid = order[0] == horse ? bet * (odds + 1) : order[1] == horse ? bet * row[1] : 0;
					assertEquals("paid at " + odds + ":1, placed " + row[1], paid, get("lastWinValue"));
					assertEquals("the award for a win on horse 6", horse == 5 && order[0] == 5, get("trophyWin"));
					wins += order[0] == horse ? 1 : 0;
					places += order[1] == horse ? 1 : 0;
					// Columns 2 and 3 are percentages; summed over the races they give the
					// expected counts. For example, 30 in each of 1000 races gives 300.
					winChance += row[2] / 100.0;
					placeChance += row[3] / 100.0;
				}
				// The tolerance is four times the square root of the expected count, plus 5. An
				// expected 300 allows a miss of about 74.
				assertTrue("horse " + (horse + 1) + " won " + wins + " of 1000, the table says " + winChance,
						Math.abs(wins - winChance) < 4 * Math.sqrt(winChance) + 5);
				assertTrue("horse " + (horse + 1) + " placed " + places + " of 1000, the table says " + placeChance,
						Math.abs(places - placeChance) < 4 * Math.sqrt(placeChance) + 5);
			}
			// Leaves the wallet and a fresh race as they were for the other tests.
			Emulator.player().adjustWallet(wallet - Emulator.player().getWallet());
			resetRace.invoke(game);
			set("curState", 0);
		}
	}

	static int state() {
		return ((Integer) get("curState")).intValue();
	}

	static HorseSprite[] horses() {
		return (HorseSprite[]) get("horses");
	}

	static Object get(String name) {
		return Emulator.field(game, name);
	}

	static void set(String name, int value) throws Exception {
		Field field = DerbyGame.class.getDeclaredField(name);
		field.setAccessible(true);
		field.setInt(game, value);
	}
}
