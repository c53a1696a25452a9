/*
 * Plays three card poker on form 10000 (launch 8) through its view, a BaccaratTable. Real hands
 * are checked against a payout recomputed from the private evaluateHand values of m_playerCards
 * and m_dealerCards. Hand-made hands are ranked by evaluateHand, and dealt cards are swapped for
 * chosen ones before play or fold. Each hand needs deal and then finish: deal bets 5 on pair plus
 * and 25 on the ante and waits for the play button, and finish plays or folds, reads the wallet
 * and starts the next hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

public class ThreeCardTest {
	/**
	 * evaluateHand keeps the hand class above bit 20: value >> 20 is 0 for a high card, then 1
	 * pair, 2 flush, 3 straight, 4 three of a kind, 5 straight flush, as the ranking test orders
	 * them. Any value of at least PAIR is a pair or better.
	 */
	static final int PAIR = 1 << 20;
	static HelpOverlayScreen form;
	static BaccaratTable table;

	@BeforeClass
	public static void openTheTable() {
		Emulator.startToTitle();
		form = (HelpOverlayScreen) Emulator.launch(8, 10000);
		table = (BaccaratTable) form.view;
	}

	@Test
	public void handsPlayedWithPlayAndWithFoldPayWhatTheDealtCardsGive() throws Exception {
		for (int i = 0; i < 2; i++) {
			boolean play = i == 0;
			int before = Emulator.player().getWallet();
			deal();
			int player = value("m_playerCards");
			int dealer = value("m_dealerCards");
			// The dealer qualifies with a pair or better, or with an ace, queen or king as getRank
			// reports them.
			boolean qualifies = dealer >= PAIR || hasRank("m_dealerCards", new int[] { 1, 12, 13 });
			int hand = player >> 20;
			// The ante and the pair plus leave the wallet, and pair plus returns its stake plus 1,
			// 4, 6, 30 or 40 to 1 for a pair up to a straight flush. A flush gets 5 * (1 + 4) = 25
			// back.
			int won = -25 - 5 + (hand > 0 ? 5 * (1 + new int[] { 0, 1, 4, 6, 30, 40 }[hand]) : 0);
			if (play) {
				// The play bet adds 25 more. When the dealer does not qualify or the player is at
				// least as high, the first line pays the ante (even money unless tied, plus the
				// ante bonus of 1, 4 or 5 for a straight, trips or a straight flush). The second
				// line returns the play, which also wins 1 to 1 only against a qualifying dealer
				// and without a tie.
				won -= 25;
				if (!qualifies || player >= dealer) {
					won += 25 + (player != dealer ? 25 : 0) + 25 * new int[] { 0, 0, 0, 1, 4, 5 }[hand];
					won += 25 + (qualifies && player != dealer ? 25 : 0);
				}
			}
			assertEquals("wallet after " + (play ? "play" : "fold") + " with " + Integer.toHexString(player)
					+ " against " + Integer.toHexString(dealer), before + won, finish(play));
		}
	}

	@Test
	public void threeCardsRankStraightFlushTripsStraightFlushPairThenHighCards() throws Exception {
		// Each row must evaluate strictly above the one before it, from jack high up to a straight
		// flush.
		int[][] ascending = {
				{ 10, 3, 8 + 13 }, // jack high
				{ 11, 3, 8 + 13 }, // queen high
				{ 12, 3, 8 + 13 }, // king high
				{ 0, 3, 8 + 13 }, // ace high
				{ 1, 1 + 13, 8 }, // pair of twos
				{ 0, 0 + 13, 8 }, // pair of aces
				{ 2, 5, 9 }, // flush
				{ 0, 1 + 13, 2 }, // ace two three, a straight
				{ 1, 1 + 13, 1 + 26 }, // three twos
				{ 3, 4, 5 }, // straight flush
		};
		int last = -1;
		for (int i = 0; i < ascending.length; i++) {
			int value = evaluate(ascending[i]);
			assertTrue("hand " + i + " ranks above the one before", value > last);
			last = value;
		}
		// Queen, king, ace counts as a straight (class 3), and so does ace, two, three above.
		assertEquals("queen king ace is a straight", 3, evaluate(new int[] { 11, 12 + 13, 0 }) >> 20);
	}

	@Test
	public void playPaysAnteBonusAndPairPlusByTheTablesAndFoldLosesTheAnte() throws Exception {
		Emulator.player().settings.threeCardPoker.animations = false; // as the options screen sets it
		// ante 25, pair plus 5; cards: rank - 1 + 13 * suit
		assertEquals("the dealer's jack high does not play: ante 1 to 1, play back; pair plus 1 to 1", 30,
				hand(new int[] { 1, 1 + 13, 8 + 26 }, new int[] { 10, 7 + 13, 3 + 26 }, true));
		// The player's jack high loses to a qualifying queen high: -25 ante, -5 pair plus, -25
		// play = -55.
		assertEquals("queen high plays and beats jack high: ante, play and pair plus lost", -55,
				hand(new int[] { 10, 7 + 13, 3 + 26 }, new int[] { 11, 6 + 13, 2 + 26 }, true));
		assertEquals("a flush beats king high: 1 to 1 each, pair plus 4 to 1", 70,
				hand(new int[] { 2, 5, 9 }, new int[] { 12, 6 + 13, 2 + 26 }, true));
		assertEquals("a flush loses to a higher flush: ante and play lost, pair plus 4 to 1", -30,
				hand(new int[] { 2, 5, 9 }, new int[] { 12 + 13, 6 + 13, 2 + 13 }, true));
		// -55 for the lost ante, play and pair plus, plus a straight's pair plus 5 * (1 + 6) = 35,
		// gives -20.
		assertEquals("ace two three, the lowest straight, loses to two three four; pair plus 6 to 1", -20,
				hand(new int[] { 0, 1 + 13, 2 + 26 }, new int[] { 1, 2 + 13, 3 + 26 }, true));
		assertEquals("a straight: ante bonus 1, pair plus 6 to 1", 105,
				hand(new int[] { 3, 4 + 13, 5 + 26 }, new int[] { 1, 1 + 13, 8 + 26 }, true));
		// -55 for the three bets, +150 for the ante with its bonus 4 * 25, +50 for the play, +155
		// for pair plus at 30 to 1: 300.
		assertEquals("three of a kind: ante bonus 4, pair plus 30 to 1", 300,
				hand(new int[] { 6, 6 + 13, 6 + 26 }, new int[] { 2, 5, 9 }, true));
		assertEquals("a straight flush: ante bonus 5, pair plus 40 to 1", 375,
				hand(new int[] { 3, 4, 5 }, new int[] { 6, 6 + 13, 6 + 26 }, true));
		assertEquals("fold: the ante is lost, pair plus still pays", -20,
				hand(new int[] { 1, 1 + 13, 8 + 26 }, new int[] { 12, 6 + 13, 2 + 26 }, false));
	}

	/** Deals the given cards for a pair plus bet of 5 and an ante of 25, plays or folds: the wallet's change. */
	static int hand(int[] player, int[] dealer, boolean play) throws Exception {
		int before = Emulator.player().getWallet();
		deal();
		CardSprite[] cards = new CardSprite[6];
		int[] dealt = new int[6];
		synchronized (Emulator.midlet) {
			// Sprites 0 to 2 are the player's cards and 3 to 5 the dealer's, and each one's dealt
			// id is kept for the restore.
			for (int i = 0; i < 6; i++) {
				cards[i] = card(i < 3 ? "m_playerCards" : "m_dealerCards", i % 3);
				dealt[i] = cards[i].getCardId();
				cards[i].setCardId(i < 3 ? player[i] : dealer[i - 3]);
			}
		}
		// finish reads the wallet once the bets are locked, before popups close and the next hand
		// begins.
		int won = finish(play) - before;
		for (int i = 0; i < 6; i++) {
			cards[i].setCardId(dealt[i]); // the deck gets its own cards back
		}
		return won;
	}

	/** Bets 5 on pair plus and 25 on the ante, deals and waits for the play and fold buttons. */
	static void deal() {
		// Each spot is tapped and then its chip: 10002 with 1242 for pair plus 5, then 10003 with
		// 1243 for the ante 25.
		Emulator.tap(form, 10002);
		Emulator.tap(form, 1242);
		Emulator.tap(form, 10003);
		Emulator.tap(form, 1243);
		// 2001 deals; the play button 10020 becoming visible marks the point where play or fold is
		// chosen.
		Emulator.tap(form, 2001);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return form.isWidgetVisible(10020);
			}
		});
	}

	/** Plays or folds, waits for the end of the hand and starts a new one: the wallet. */
	static int finish(boolean play) {
		// 10020 plays and 10021 folds; m_betsLocked turning true marks the hand as settled.
		Emulator.tap(form, play ? 10020 : 10021);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return table.m_betsLocked;
			}
		});
		int wallet = Emulator.player().getWallet();
		while (Component.getFormManager().getActiveId() != 10000) {
			Emulator.key(-6); // an award or a level reached
		}
		// The tap on id 1 starts the next hand, so the next deal finds the table ready.
		Emulator.tap(form, 1);
		return wallet;
	}

	/**
	 * Reads the private card list by reflection and returns its i-th sprite; it takes no lock
	 * itself.
	 */
	static CardSprite card(String list, int i) throws Exception {
		Field field = BaccaratTable.class.getDeclaredField(list);
		field.setAccessible(true);
		return (CardSprite) ((ActionList) field.get(table)).elementAt(i);
	}

	/**
	 * True as soon as any of the three cards has one of the given ranks, and false only after all
	 * nine pairs are checked.
	 */
	static boolean hasRank(String list, int[] ranks) throws Exception {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < ranks.length; j++) {
				if (card(list, i).getRank() == ranks[j]) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Runs the private evaluateHand on a dealt list under the midlet's lock, so the value comes
	 * from one consistent hand.
	 */
	static int value(String list) throws Exception {
		Field field = BaccaratTable.class.getDeclaredField(list);
		field.setAccessible(true);
		Method evaluate = BaccaratTable.class.getDeclaredMethod("evaluateHand", ActionList.class);
		evaluate.setAccessible(true);
		synchronized (Emulator.midlet) {
			return ((Integer) evaluate.invoke(table, field.get(table))).intValue();
		}
	}

	/**
	 * Builds three new sprites with the given ids in a list of their own and evaluates it, leaving
	 * the table's dealt cards untouched.
	 */
	static int evaluate(int[] cards) throws Exception {
		ActionList hand = new ActionList();
		for (int i = 0; i < 3; i++) {
			CardSprite card = new CardSprite(table);
			card.setCardId(cards[i]);
			hand.addElement(card);
		}
		Method evaluate = BaccaratTable.class.getDeclaredMethod("evaluateHand", ActionList.class);
		evaluate.setAccessible(true);
		return ((Integer) evaluate.invoke(table, hand)).intValue();
	}
}
