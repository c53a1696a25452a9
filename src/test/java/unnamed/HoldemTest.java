package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** Texas hold'em (form 9000: RaiseForm, PokerTable, PokerPlayer), limit (gameType 7) and no limit (2). */
public class HoldemTest {

	/** Starts the game and opens the limit table (gameType 7) from the game choice. */
	@BeforeClass
	public static void openTheTable() {
		open(9);
	}

	/** Opens the table from the game choice (place 9 limit, 10 no limit), the options' animations off. */
	static void open(int place) {
		Emulator.startToTitle();
		Emulator.launch(place, 9000);
		Emulator.player().settings.texasHoldem.animations = false;
		Emulator.player().settings.texasHoldemNl.animations = false;
	}

	/** The table ready for a deal: after a hand, the user's new hand (1), past the messages over it. */
	static PokerTable table() {
		final Form form = Component.getFormManager().findForm(9000);
		// Gadget 1 shows once a hand is over; the tap starts the next hand and waits for the deal
		// button 9001.
		if (form.isWidgetVisible(1)) {
			Emulator.tap(form, 1);
			Emulator.waitFor(new Emulator.Condition() {
				public boolean holds() {
					return form.isWidgetVisible(9001);
				}
			});
			pastMessages();
		}
		return (PokerTable) ((RaiseForm) form).view;
	}

	/** Past what a new hand's start shows over the table: a broke opponent's message (1005), the awards won (1270). */
	private static void pastMessages() {
		Emulator.frames(2);
		// OK is pressed as often as a message form is on top.
		while (Component.getFormManager().getActiveId() == 1005 || Component.getFormManager().getActiveId() == 1270)
			Emulator.key(-6); // OK
		Emulator.waitForForm(9000);
	}

	static PokerPlayer seat(PokerTable table, int i) {
		return (PokerPlayer) table.seats.elementAt(i);
	}

	/** Waits until the table asks the user (9003 shown) or the hand is over (1, a new hand, shown). */
	private static void waitForTurnOrEnd(final Form form) {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return form.isWidgetVisible(9003) || form.isWidgetVisible(1);
			}
		});
	}

	/**
	 * Deals a hand and calls or checks at every turn (with raise: raises once by two small bets
	 * through the amount entry 9018 first), then checks every seat's money against the bets and
	 * the hands as the evaluator ranked them. Returns the number of seats at the showdown.
	 */
	static int playHand(boolean raise) {
		PokerTable table = table();
		RaiseForm form = (RaiseForm) Component.getFormManager().findForm(9000);
		int[] before = new int[6];
		for (int i = 0; i < 6; i++)
			before[i] = seat(table, i).getCash();
		Emulator.tap(form, 9001);
		for (waitForTurnOrEnd(form); !form.isWidgetVisible(1); waitForTurnOrEnd(form)) {
			if (raise && form.isWidgetVisible(9004)) {
				raise = false;
				// What the user still owes before the raise; the test expects the raise to add
				// both.
				int owed = table.currentCallAmount - seat(table, 0).getBetTotal();
				int bets = seat(table, 0).totalBet;
				int wallet = Emulator.player().getWallet();
				Emulator.tap(form, 9004);
				Emulator.waitForForm(9018);
				Form entry = Component.getFormManager().findForm(9018);
				Emulator.tap(entry, 9020); // one small bet over the least raise
				Emulator.tap(entry, 1);
				Emulator.waitForForm(9000);
				// The raise is two small bets: at a small bet of 2, that is 4.
				int raised = 2 * form.getSmallBet();
				assertEquals("the call and the raise", bets + owed + raised, seat(table, 0).totalBet);
				assertEquals(wallet - owed - raised, Emulator.player().getWallet());
			} else {
				Emulator.tap(form, 9003);
			}
		}
		int[] bets = new int[6];
		int[] values = new int[6];
		int showdown = 0;
		for (int i = 0; i < 6; i++) {
			bets[i] = seat(table, i).totalBet;
			// A folded seat is -1, so it never wins and never counts for the showdown.
			values[i] = seat(table, i).hasFolded ? -1 : seat(table, i).handValue;
			if (values[i] >= 0)
				showdown++;
		}
		int[] won = payouts(bets, values);
		for (int i = 0; i < 6; i++)
			assertEquals("seat " + i, before[i] - bets[i] + won[i], seat(table, i).getCash());
		return showdown;
	}

	/**
	 * What each seat wins: the bets pot by pot (side pots), each shared by the best hands in it (-1: folded);
	 * what a share leaves over goes to the best hands that won nothing.
	 */
	private static int[] payouts(int[] bets, int[] values) {
		int[] won = new int[bets.length];
		int[] left = (int[]) bets.clone();
		boolean[] paid = new boolean[bets.length];
		int rest = 0;
		while (true) {
			// The level is the smallest bet still open among live hands; folded seats add to each
			// pot up to it but never set it.
			int level = Integer.MAX_VALUE;
			for (int i = 0; i < left.length; i++)
				if (values[i] >= 0 && left[i] > 0)
					level = Math.min(level, left[i]);
			if (level == Integer.MAX_VALUE)
				return payRest(won, values, paid, rest);
			boolean[] in = new boolean[left.length];
			int pot = 0;
			int best = -1;
			int winners = 0;
			for (int i = 0; i < left.length; i++) {
				in[i] = values[i] >= 0 && left[i] > 0;
				if (in[i])
					best = Math.max(best, values[i]);
				// With bets 10, 30, 30 and a folded 6, the first pot is 10 + 10 + 10 + 6 = 36. The
				// next is 20 + 20 = 40, shared by seats 1 and 2.
				int part = Math.min(left[i], level);
				pot += part;
				left[i] -= part;
			}
			for (int i = 0; i < left.length; i++)
				if (in[i] && values[i] == best)
					winners++;
			for (int i = 0; i < left.length; i++)
				if (in[i] && values[i] == best) {
					won[i] += pot / winners;
					paid[i] = true;
				}
			// What an uneven split leaves over is gathered here for payRest.
			rest += pot % winners;
		}
	}

	/** Gives what the shares left over to the next best hands, as the table settles its pot hand by hand. */
	private static int[] payRest(int[] won, int[] values, boolean[] paid, int rest) {
		while (rest > 0) {
			int best = -1;
			int count = 0;
			for (int i = 0; i < won.length; i++)
				if (values[i] >= 0 && !paid[i])
					best = Math.max(best, values[i]);
			// No unpaid live hand is left, so the remainder is not given to anyone.
			if (best < 0)
				return won;
			for (int i = 0; i < won.length; i++)
				if (values[i] == best && !paid[i])
					count++;
			// When rest is smaller than count, share is 0: the hands are marked paid and the rest
			// passes to the next best.
			int share = rest / count;
			for (int i = 0; i < won.length; i++)
				if (values[i] == best && !paid[i]) {
					won[i] += share;
					paid[i] = true;
					rest -= share;
				}
		}
		return won;
	}

	@Test
	public void aLimitHandPlayedToTheShowdownPaysThePotToTheBestHand() {
		assertEquals(7, Emulator.player().gameType);
		RaiseForm form = (RaiseForm) Component.getFormManager().findForm(9000);
		assertFalse(form.usesBetBar());
		assertEquals(2, form.getSmallBet());
		assertEquals(4, form.getMaxBet());
		assertTrue("a showdown", playHand(false) >= 2);
	}

	/** Saved mid-hand (the user to act) and between hands, continued from the title: the hand plays on, the next to a showdown. */
	@Test
	public void aHandSavedAndContinuedFromTheTitlePlaysOn() {
		table();
		Form form = Component.getFormManager().findForm(9000);
		Emulator.tap(form, 9001);
		waitForTurnOrEnd(form);
		form = saveAndContinue(form);
		for (waitForTurnOrEnd(form); !form.isWidgetVisible(1); waitForTurnOrEnd(form))
			Emulator.tap(form, 9003);
		saveAndContinue(form);
		assertTrue("a showdown", playHand(false) >= 2);
	}

	/** Saves and exits, then continues from the title: a game saved between hands starts the next hand. */
	private static Form saveAndContinue(final Form form) {
		SaveTest.saveAndExit();
		Emulator.key(-2); // from Play down to Continue
		Emulator.key(-5);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				Form table = Component.getFormManager().findForm(9000);
				int active = Component.getFormManager().getActiveId();
				return table != null && table != form && (active == 9000 || active == 1005 || active == 1270);
			}
		});
		pastMessages();
		return Component.getFormManager().findForm(9000);
	}

	/** The evaluator's value of two cards in the hand and five on the board (rank 1-13, suit 0-3). */
	private static int handValue(PokerTable table, int[] ranks, int[] suits) {
		PokerPlayer player = new PokerPlayer(table);
		synchronized (Emulator.midlet) {
			ObjectList board = table.communityCards;
			// The board is swapped out and back under the lock, so the table's own cards stay
			// untouched.
			table.communityCards = new ObjectList();
			for (int i = 0; i < 7; i++) {
				CardSprite card = new CardSprite(table);
				// The card id is suit * 13 + rank - 1: the ace of suit 0 is 0, the king of suit 3
				// is 51.
				card.setCardId(suits[i] * 13 + ranks[i] - 1);
				if (i < 2)
					player.hand[i] = card;
				else
					table.communityCards.addElement(card);
			}
			player.evaluateHand(false);
			table.communityCards = board;
			return player.handValue;
		}
	}

	@Test
	public void handsRankByCategoryThenByTheirCards() {
		PokerTable table = table();
		int[] mixed = { 0, 1, 2, 3, 0, 1, 2 };
		int[] fiveSuited = { 0, 0, 0, 0, 0, 1, 2 };
		// Each row must beat the one before, so an ace-low straight ranks below a six-high one.
		int[][] ranks = {
			{ 1, 13, 2, 5, 7, 9, 11 }, // high card
			{ 1, 1, 2, 5, 7, 9, 11 }, // pair
			{ 1, 1, 9, 9, 5, 7, 11 }, // two pair
			{ 1, 1, 1, 5, 7, 9, 11 }, // three of a kind
			{ 1, 2, 3, 4, 5, 9, 11 }, // straight, five high
			{ 2, 3, 4, 5, 6, 9, 11 }, // straight, six high
			{ 10, 11, 12, 13, 1, 3, 5 }, // straight, ace high
			{ 2, 5, 7, 9, 11, 13, 12 }, // flush
			{ 9, 9, 9, 13, 13, 5, 7 }, // full house, nines full of kings
			{ 10, 10, 10, 2, 2, 5, 7 }, // full house, tens full of twos
			{ 1, 1, 1, 13, 13, 5, 7 }, // full house
			{ 9, 9, 9, 9, 13, 13, 5 }, // four nines and a pair of kings
			{ 1, 1, 1, 1, 12, 12, 5 }, // four aces and a pair of queens
			{ 1, 1, 1, 1, 13, 5, 7 }, // four of a kind
			{ 1, 2, 3, 4, 5, 9, 11 }, // straight flush, five high
			{ 9, 10, 11, 12, 13, 2, 3 }, // straight flush, king high
		};
		int[] categories = { 0, 1, 2, 3, 4, 4, 4, 5, 6, 6, 6, 7, 7, 7, 8, 8 };
		int previous = -1;
		for (int i = 0; i < ranks.length; i++) {
			// Only flushes and straight flushes get five cards of suit 0; the rest are mixed, so
			// no flush forms.
			int value = handValue(table, ranks[i], categories[i] == 5 || categories[i] == 8 ? fiveSuited : mixed);
			// The category is the value's top bits: 0x300000 >> 20 is 3.
			assertEquals("hand " + i, categories[i], value >> 20);
			assertTrue("hand " + i + " beats the one before", value > previous);
			previous = value;
		}
		// a kicker decides between two equal pairs
		int[] kingKicker = { 1, 1, 13, 5, 7, 9, 2 };
		int[] queenKicker = { 1, 1, 12, 5, 7, 9, 2 };
		assertTrue(handValue(table, kingKicker, mixed) > handValue(table, queenKicker, mixed));
	}

	private static void setField(PokerTable table, String name, Object value) throws Exception {
		Field field = PokerTable.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(table, value);
	}

	/**
	 * The river's bets and hands, seats 3 to 5 folded: the table settles the showdown. The user's
	 * wallet is cash[0]; a seat with no cash left is all in.
	 */
	private static void showdown(PokerTable table, int[] bets, int[] values, int[] cash) throws Exception {
		final Form form = Component.getFormManager().findForm(9000);
		synchronized (Emulator.midlet) {
			Emulator.player().adjustWallet(cash[0] - Emulator.player().getWallet());
			for (int i = 0; i < 6; i++) {
				PokerPlayer player = seat(table, i);
				player.betPile.setValue(bets[i]);
				player.totalBet = bets[i];
				player.handValue = values[i];
				player.hasFolded = i >= 3;
				player.money = cash[i];
			}
			// A river with all six done and the wait over, so the table's next frame settles the
			// showdown.
			table.bettingRound = 3;
			table.currentCallAmount = 30;
			setField(table, "playersDoneCount", new Integer(6));
			setField(table, "waiting", Boolean.TRUE);
			setField(table, "doWait", Boolean.FALSE);
			setField(table, "doShowDown", Boolean.FALSE); // a new hand's deal clears it
		}
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return form.isWidgetVisible(1);
			}
		});
	}

	/**
	 * The timeout fails a showdown that never ends instead of letting it hang.
	 */
	@Test(timeout = 120000) // a showdown that never ends fails
	public void anAllInPlayerWinsOnlyTheMainPotAndTiedHandsSplitTheSidePot() throws Exception {
		PokerTable table = table();
		// Kept so the wallet can be restored at the end, since the showdowns set it.
		int wallet = Emulator.player().getWallet();
		// the user all in for 10, two opponents with 30 and tied hands, one folded after 6; the user
		// has the best hand
		showdown(table, new int[] { 10, 30, 30, 6, 0, 0 }, new int[] { 0x300000, 0x200000, 0x200000, 0, 0, 0 },
				new int[] { 0, 100, 100, 100, 100, 100 });
		assertEquals("the main pot: 10 from each and the folded 6", 36, Emulator.player().getWallet());
		assertEquals("half the side pot of 40", 120, seat(table, 1).getCash());
		assertEquals("half the side pot of 40", 120, seat(table, 2).getCash());
		assertEquals(100, seat(table, 3).getCash());
		// the user all in for 10 with the best hand, a tied opponent all in for 5: the other tied
		// opponent takes the rest of the pot, the biggest share no longer covered by it
		table = table();
		showdown(table, new int[] { 10, 5, 30, 6, 0, 0 }, new int[] { 0x300000, 0x200000, 0x200000, 0, 0, 0 },
				new int[] { 0, 0, 100, 100, 100, 100 });
		assertEquals("5 from each, then 5 from the user and seat 2 and the folded 1", 31, Emulator.player().getWallet());
		assertEquals(0, seat(table, 1).getCash());
		assertEquals("what is left: 20 of seat 2's bet", 120, seat(table, 2).getCash());
		// The second showdown left the wallet at 31; this puts it back.
		Emulator.player().adjustWallet(wallet - 31);
	}

	/** The last seat, dealt two aces, calls or raises before the flop when nobody has raised. */
	@Test
	public void theLastSeatPlaysTwoAcesBeforeTheFlop() {
		PokerTable table = table();
		RaiseForm form = (RaiseForm) Component.getFormManager().findForm(9000);
		PokerPlayer last = seat(table, 5);
		synchronized (Emulator.midlet) {
			int money = last.money;
			for (int i = 0; i < 2; i++) {
				last.hand[i] = new CardSprite(table);
				// Ids 0 and 13 are the aces of suits 0 and 1.
				last.hand[i].setCardId(13 * i);
			}
			table.currentCallAmount = form.getSmallBet(); // the big blind to call
			table.currentRaiseAmount = 2 * form.getSmallBet();
			last.takeTurn();
			assertFalse("folded", last.hasFolded);
			assertTrue("called or raised", last.totalBet > 0);
			// the table as it was before the deal
			last.hand[0] = last.hand[1] = null;
			last.money = money;
			last.totalBet = 0;
			last.potPile.setValue(0);
			table.currentCallAmount = form.getSmallBet();
			table.currentRaiseAmount = 2 * form.getSmallBet();
		}
	}

	@Test
	public void limitBettingStopsAtFourBetsARound() {
		PokerTable table = table();
		RaiseForm form = (RaiseForm) Component.getFormManager().findForm(9000);
		PokerPlayer opponent = new PokerPlayer(table);
		synchronized (Emulator.midlet) {
			opponent.takeSeat(0, 0, false, false, false, false);
			opponent.hand[0] = new CardSprite(table);
			opponent.aiType = 1; // raises with a pair or better after the flop
			opponent.handValue = 0x200000;
			table.bettingRound = 2; // the turn: bets of the big bet, 4
			// At three bets the call is 12 and the opponent raises to 16. At four bets it only
			// calls 16. Both times 100 falls to 84.
			for (int bets = 3; bets <= 4; bets++) {
				table.currentCallAmount = 4 * bets;
				table.currentRaiseAmount = 4 * bets + 4;
				opponent.money = 100;
				opponent.potPile.setValue(0);
				table.showBettingButtons();
				// The user's raise button 9004 is hidden at the fourth bet.
				assertEquals("the user may raise at " + bets + " bets", bets < 4, form.isWidgetVisible(9004));
				opponent.takeTurn();
				assertEquals("the opponent raises to four bets, then calls", 16, table.currentCallAmount);
				assertEquals(84, opponent.money);
			}
			// the table as it was before the deal
			table.bettingRound = 0;
			table.currentCallAmount = form.getSmallBet();
			table.currentRaiseAmount = 2 * form.getSmallBet();
			// Only the deal button 9001 stays shown, as before a deal.
			for (int id = 9001; id <= 9004; id++)
				form.setWidgetFlag(id, id == 9001);
		}
	}
}
