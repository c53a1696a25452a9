package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VideoPokerTest {

	@Test
	public void handsOfBothGamesAreDealtHeldDrawnAndPaidAsThePaytableSays() {
		playHand(game(true), true);
		playHand(game(false), false);
	}

	/**
	 * The video poker form (one run of the game for the class), showing this game: the other is
	 * chosen in the options of the in-game menu, which start the game again.
	 */
	private static GameScreen game(boolean jacks) {
		// The game is launched once and reused by later tests.
		if (Emulator.midlet == null) {
			Emulator.startToTitle();
			Emulator.launch(2, 12000);
		}
		if (Emulator.player().settings.videoPoker.jacks != jacks) {
			Emulator.key(-7); // Menu
			Emulator.waitForForm(1011);
			Emulator.key(-2);
			Emulator.key(-2);
			Emulator.key(-5); // the game's options
			Emulator.waitForForm(12008);
			Emulator.key(-4); // the other game
			Emulator.key(-6); // OK
			Emulator.waitForForm(1260);
			Emulator.key(-6); // Yes
			Emulator.waitForForm(12000);
			assertEquals(jacks, Emulator.player().settings.videoPoker.jacks);
		}
		return (GameScreen) Component.getFormManager().findForm(12000);
	}

	/** Bets the maximum, holds the first card by its key and the third by a tap, draws. */
	private static void playHand(GameScreen form, boolean jacks) {
		final VideoPokerGame game = (VideoPokerGame) form.view;
		int wallet = Emulator.player().getWallet();
		Emulator.tap(form, 12004); // bet max deals
		waitForState(game, VideoPokerGame.STATE_HOLD);
		assertEquals(wallet - 5, Emulator.player().getWallet());
		int[] dealt = cards(game);
		Emulator.key('1');
		// x is 30 + 45 * 2 = 120, the third card's column.
		Emulator.tap(30 + 45 * 2, 150); // the third card
		Emulator.tap(form, 12002); // draw
		finish(game);
		int[] drawn = cards(game);
		assertEquals(dealt[0], drawn[0]);
		assertEquals(dealt[2], drawn[2]);
		assertEquals(wallet - 5 + pay(drawn, jacks), Emulator.player().getWallet());
	}

	@Test
	public void jacksOrBetterPaysEachHandOfItsPaytable() {
		GameScreen form = game(true);
		assertEquals(5, draw(form, "JS JH 4S 5D 9C"));
		assertEquals(0, draw(form, "TS TH 4S 5D 9C"));
		assertEquals(10, draw(form, "4S 4H 9S 9D KC"));
		assertEquals(15, draw(form, "7S 7H 7D 2C KC"));
		assertEquals(20, draw(form, "AS 2H 3D 4C 5S"));
		assertEquals(20, draw(form, "TS JH QD KC AS"));
		assertEquals(30, draw(form, "2H 6H 9H JH KH"));
		assertEquals(45, draw(form, "QS QH QD 5C 5S"));
		assertTrue("a full house gives the award", Emulator.player().trophies[19]);
		assertEquals(125, draw(form, "8S 8H 8D 8C 2S"));
		assertEquals(250, draw(form, "5D 6D 7D 8D 9D"));
		assertEquals(4000, draw(form, "TC JC QC KC AC"));
	}

	@Test
	public void deucesWildPaysEachHandOfItsPaytableWithTheDeucesAsAnyCard() {
		GameScreen form = game(false);
		assertEquals(0, draw(form, "JS JH 4S 5D 9C"));
		assertEquals(5, draw(form, "2S 9H 9D 4C KC"));
		assertEquals(0, draw(form, "2S 5H 9D 4C KC"));
		assertEquals(10, draw(form, "2S 3H 4D 6C 7C"));
		assertEquals(10, draw(form, "2S 6H 9H JH KH"));
		assertEquals(15, draw(form, "2S 4H 4D 9C 9S"));
		assertEquals(25, draw(form, "2S 2H 7D 7C KS"));
		assertEquals(45, draw(form, "2S 2H 5D 6D 8D"));
		assertEquals(75, draw(form, "2S 2H 2D 9C 9S"));
		assertEquals(125, draw(form, "2S 2H 2D QC KC"));
		assertEquals(125, draw(form, "TC JC QC 2D AC"));
		assertEquals(1000, draw(form, "2S 2H 2D 2C KS"));
		assertEquals(4000, draw(form, "TC JC QC KC AC"));
	}

	/** Deals five credits of 1, makes the hand these cards, holds them all and draws: what it paid. */
	private static int draw(GameScreen form, String hand) {
		final VideoPokerGame game = (VideoPokerGame) form.view;
		int wallet = Emulator.player().getWallet();
		Emulator.tap(form, 12004);
		waitForState(game, VideoPokerGame.STATE_HOLD);
		// The hand is changed under the midlet's lock, so code holding that lock never sees it
		// half-set.
		synchronized (Emulator.midlet) {
			for (int i = 0; i < 5; i++) {
				game.hand[i].setCardId(card(hand.substring(3 * i, 3 * i + 2)));
				game.hand[i].held = true;
			}
		}
		Emulator.tap(form, 12002);
		finish(game);
		// Adds back the 5 the deal took, so the result is the payout alone.
		return Emulator.player().getWallet() - wallet + 5;
	}

	/** Waits for the end of the hand (a key skips the win's count-up) and closes the awards it gave. */
	private static void finish(final VideoPokerGame game) {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				// A hand can end in either state, so the wait accepts both.
				return game.state == VideoPokerGame.STATE_GAME_OVER || game.state == VideoPokerGame.STATE_IDLE;
			}
		});
		// Ends the win's count-up at once.
		Emulator.key('0');
		waitForState(game, VideoPokerGame.STATE_IDLE);
		// Each key closes one award form, until the game's form is on top again.
		while (Component.getFormManager().getActiveId() != 12000) {
			Emulator.key(-6);
		}
	}

	private static void waitForState(final VideoPokerGame game, final int state) {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return game.state == state;
			}
		});
	}

	private static int[] cards(VideoPokerGame game) {
		int[] ids = new int[5];
		for (int i = 0; i < 5; i++) {
			ids[i] = game.hand[i].getCardId();
		}
		return ids;
	}

	/** The card's id from its name ("TS": ten of spades): 13 a suit, from the ace. */
	private static int card(String name) {
		// Id is 13 times the suit's place in "SHDC" plus the rank's place from the ace, so "TS" is
		// 9 and "2H" is 13 + 1 = 14.
		return 13 * "SHDC".indexOf(name.charAt(1)) + "A23456789TJQK".indexOf(name.charAt(0));
	}

	/** What five cards pay for five credits of 1, by the published paytables, deuces tried as every card. */
	private static int pay(int[] ids, boolean jacks) {
		int deuces = 0;
		for (int i = 0; i < 5; i++) {
			// A remainder of 1 is the rank '2' in every suit, so this counts deuces.
			if (ids[i] % 13 == 1) {
				deuces++;
			}
		}
		if (jacks || deuces == 0) {
			return natural(ids, jacks, false);
		}
		// Four deuces are paid before the wild search, which would otherwise score them as five of
		// a kind or a royal.
		return deuces == 4 ? 1000 : wild(ids, 0);
	}

	private static int wild(int[] ids, int from) {
		for (int i = from; i < 5; i++) {
			if (ids[i] % 13 == 1) {
				int best = 0;
				// Every card is tried, even ones already in the hand, so five of a kind (most ==
				// 5) can occur.
				for (int card = 0; card < 52; card++) {
					int[] hand = (int[]) ids.clone();
					hand[i] = card;
					best = Math.max(best, wild(hand, i + 1));
				}
				return best;
			}
		}
		return natural(ids, false, true);
	}

	private static int natural(int[] ids, boolean jacks, boolean wild) {
		int[] count = new int[14];
		boolean flush = true;
		int low = 14, high = 0, pairs = 0, three = 0, most = 0;
		for (int i = 0; i < 5; i++) {
			// Ranks run from 1 for the ace to 13 for the king, so count[0] stays unused.
			int rank = ids[i] % 13 + 1;
			count[rank]++;
			flush &= ids[i] / 13 == ids[0] / 13;
			low = Math.min(low, rank);
			high = Math.max(high, rank);
		}
		for (int rank = 1; rank <= 13; rank++) {
			pairs += count[rank] == 2 ? 1 : 0;
			three += count[rank] == 3 ? 1 : 0;
			most = Math.max(most, count[rank]);
		}
		// The ace counts high only through this test; an ace-low straight passes high - low == 4
		// as 5 - 1.
		boolean royal = most == 1 && count[1] == 1 && count[10] == 1 && count[11] == 1 && count[12] == 1
				&& count[13] == 1;
		boolean straight = most == 1 && (high - low == 4 || royal);
		if (jacks) {
			boolean highPair = count[1] == 2 || count[11] == 2 || count[12] == 2 || count[13] == 2;
			return royal && flush ? 4000 : straight && flush ? 250 : most == 4 ? 125 : three == 1 && pairs == 1 ? 45
					: flush ? 30 : straight ? 20 : three == 1 ? 15 : pairs == 2 ? 10 : highPair ? 5 : 0;
		}
		// Only a royal made with a deuce pays 125; the natural royal keeps 4000.
		return royal && flush ? (wild ? 125 : 4000) : most == 5 ? 75 : straight && flush ? 45 : most == 4 ? 25
				: three == 1 && pairs == 1 ? 15 : flush || straight ? 10 : three == 1 ? 5 : 0;
	}
}
