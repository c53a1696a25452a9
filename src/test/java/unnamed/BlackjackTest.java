package unnamed;

import static org.junit.Assert.assertEquals;


import org.junit.BeforeClass;
import org.junit.Test;

public class BlackjackTest {
	static Form table;
	static BlackjackGame game;

	@BeforeClass
	public static void openTheTable() {
		Emulator.startToTitle();
		table = Emulator.launch(7, 3000);
		game = (BlackjackGame) ((BetScreen2) table).view;
	}

	/** A private field of the game (the dealer's cards, the settlement stage). */
	static Object field(String name) {
		return Emulator.field(game, name);
	}

	static boolean still(ObjectList cards, int count) {
		// The last card must have stopped moving too, so the hand is laid and not only dealt.
		return cards.size() == count && !((CardSprite) cards.lastElement()).isMoving();
	}

	/** Waits until the hands hold these many cards, all of them laid. */
	static void waitForCards(final int dealer, final int hand0, final int hand1) {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return still((ObjectList) field("theDealerCards"), dealer) && still(game.thePlayerCards[0], hand0)
						&& (hand1 == 0 || still(game.thePlayerCards[1], hand1));
			}
		});
	}

	/** Puts these cards (0-51, 13 a suit, ace first) on top of the deck, the rest after them. */
	static void stackDeck(int[] ids) {
		// Cards are indexed by id, so the asked ids go on top in their order and the rest follow
		// in id order.
		CardSprite[] all = new CardSprite[52];
		CardSprite card;
		while ((card = game.deck.drawCard()) != null) {
			// Indexes each card by its id, so each asked id finds its own card.
			all[card.getCardId()] = card;
		}
		for (int i = 0; i < ids.length; i++) {
			game.deck.addCard(all[ids[i]]);
			all[ids[i]] = null;
		}
		for (int i = 0; i < 52; i++) {
			if (all[i] != null) {
				game.deck.addCard(all[i]);
			}
		}
	}

	/** Taps a gadget of the table. */
	static void press(int gadgetId) {
		Emulator.tap(table, gadgetId);
	}

	static void bet100() {
		press(1244);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return game.betBox.getChipValue() == 100;
			}
		});
	}

	static void bet100AndDeal() {
		bet100();
		press(3010);
	}

	/** Waits until the payouts have reached the wallet. */
	static void waitForTheSettlement() {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				// Stage 3 is when the payouts have reached the wallet.
				return ((Integer) field("gameOverStage")).intValue() == 3;
			}
		});
	}

	/** Waits for the payouts, checks the wallet, closes the awards won and starts a new hand. */
	static void settlesTo(int wallet) {
		waitForTheSettlement();
		assertEquals(wallet, Emulator.player().getWallet());
		Emulator.frames(2);
		// Several awards can be won at once; each is closed in turn.
		while (Component.getFormManager().getActiveId() == 1270) {
			Emulator.key(-6); // an award was won: OK
		}
		press(1); // new hand
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				// A new hand is ready once neither the hand is over nor the deal done.
				return !game.handOver && !game.dealDone;
			}
		});
	}

	static int value(ObjectList cards) {
		int total = 0;
		boolean ace = false;
		for (int i = 0; i < cards.size(); i++) {
			int rank = ((CardSprite) cards.elementAt(i)).getRank();
			total += Math.min(rank, 10);
			ace |= rank == 1;
		}
		// One ace counts 11 while that keeps the total at 21 or under: A + 6 is 17, A + 6 + 10 is
		// 17.
		return ace && total <= 11 ? total + 10 : total;
	}

	@Test
	public void aHandPlayedThroughTheFormPaysByTheDealtCards() {
		int start = Emulator.player().getWallet();
		bet100AndDeal();
		waitForCards(2, 2, 0);
		Emulator.frames(5);
		// Form 3015 asks about insurance when the dealer shows an ace.
		if (Component.getFormManager().getActiveId() == 3015) {
			Emulator.key(-7); // no insurance
			Emulator.waitForForm(3000);
		}
		if (game.playerTurn) {
			press(3012); // stand
		}
		waitForTheSettlement();
		ObjectList dealerCards = (ObjectList) field("theDealerCards");
		int player = value(game.thePlayerCards[0]);
		int dealer = value(dealerCards);
		int back = 0;
		// A two-card 21 pays 3 to 2: the 100 back plus 150. A dealer 21 turns it into a push, paid
		// as an equal total.
		if (player == 21 && dealer != 21) {
			back = 250; // blackjack pays 3 to 2
		} else if (dealer > 21 || player > dealer) {
			back = 200;
		} else if (player == dealer) {
			back = 100;
		}
		settlesTo(start - 100 + back);
	}

	@Test
	public void splitDoubleAndInsuranceEndInTheirPayouts() {
		int start = Emulator.player().getWallet();
		// player 8, dealer 7 face down, player 8, dealer ace; the split hand 3, 10; the first hand 2, 9
		stackDeck(new int[] { 7, 6, 20, 0, 2, 9, 1, 8 });
		bet100AndDeal();
		Emulator.waitForForm(3015);
		Emulator.key(-6); // insurance: 50
		Emulator.waitForForm(3000);
		waitForCards(2, 2, 0);
		press(3013); // split: 100 more
		waitForCards(2, 1, 2);
		press(3014); // double the split hand (8, 3): 100 more, draws 10: 21
		waitForCards(2, 2, 3);
		press(3014); // double the first hand (8, 2): 100 more, draws 9: 19
		// the dealer shows 18 and stands: both doubled hands win, the insurance is lost
		settlesTo(start - 450 + 400 + 400);
	}

	@Test
	public void blackjackPays3To2AndTheDealerDrawsTo17() {
		int start = Emulator.player().getWallet();
		// player ace, dealer 9 face down, player king, dealer 8: 17 for the dealer, blackjack wins 150
		stackDeck(new int[] { 0, 8, 12, 7 });
		bet100AndDeal();
		settlesTo(start + 150);
		// player 10, 8: 18; dealer 6 face down, 10; the dealer draws an ace (soft 17) and stands
		stackDeck(new int[] { 9, 5, 7, 22, 13, 3 });
		bet100AndDeal();
		waitForCards(2, 2, 0);
		press(3012); // stand
		settlesTo(start + 150 + 100);
	}

	@Test
	public void theTableLevelDialogRaisesTheLimitsAndReturnsTheBet() {
		// Set before the menu is opened, so the menu offers the table level.
		Emulator.player().level = 1; // the second table is reached: the menu offers the table level
		int start = Emulator.player().getWallet();
		bet100();
		Emulator.key(-7); // menu
		Emulator.waitForForm(1011);
		Component.getFormManager().findForm(1011).selectWidget(15043);
		Emulator.key(-5); // table level
		Emulator.waitForForm(3020);
		Emulator.key(-4); // the next table
		Emulator.key(-6); // OK
		Emulator.waitForForm(1260);
		Emulator.key(-6); // yes, change it
		Emulator.waitForForm(3000);
		table = Component.getFormManager().findForm(3000);
		game = (BlackjackGame) ((BetScreen2) table).view;
		assertEquals(1, Emulator.player().settings.blackjack.limit);
		assertEquals(500, ((BetScreen2) table).getMaxBet());
		// Changing tables returns the bet placed on the old one.
		assertEquals(start, Emulator.player().getWallet());
	}

	@Test
	public void handValuesCountAcesAsOneOrElevenAndPicturesAsTen() {
		// Ids: 0 ace, 13 the next suit's ace, 12 king, 11 queen, 24 a queen, 10 jack. A A 9 is 11
		// with one ace as 11, so 21. K Q 2 is 22 with no ace.
		int[][] hands = { { 0, 12 }, { 0, 13, 8 }, { 12, 11, 1 }, { 0, 5 }, { 0, 5, 9 }, { 10, 24, 0 } };
		int[] values = { 21, 21, 22, 17, 17, 21 };
		for (int h = 0; h < hands.length; h++) {
			ObjectList cards = new ObjectList();
			for (int i = 0; i < hands[h].length; i++) {
				CardSprite card = new CardSprite(game);
				card.setCardId(hands[h][i]);
				card.dealTo(0, 0, 0, 0, true, false);
				cards.addElement(card);
			}
			assertEquals("hand " + h, values[h], game.handValue(cards));
		}
	}
}
