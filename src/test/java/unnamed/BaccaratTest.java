package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Baccarat (form 2000): hands played on the running table, paid by the rules for the dealt cards. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BaccaratTest {
	static CrtScreen table;
	static BaccaratGame game;

	@BeforeClass
	public static void openTheTable() {
		Emulator.startToTitle();
		table = (CrtScreen) Emulator.launch(6, 2000);
		game = (BaccaratGame) table.view;
	}

	@Test
	public void aHandPlayedWithTheKeysPaysWhatTheDealtCardsGive() throws Exception {
		int wallet = Emulator.player().getWallet();
		Emulator.key(-5); // Player (focused first)
		Emulator.key(-4);
		Emulator.key(-4);
		Emulator.key(-5); // a 25 chip on it
		Emulator.key(-1); // back up to Player
		Emulator.key(-4);
		Emulator.key(-4);
		Emulator.key(-5); // Tie
		Emulator.key(-5); // a 1 chip on it
		// The 25 and the 1 leave the wallet as soon as they are placed: 26 in all.
		assertEquals(wallet - 26, Emulator.player().getWallet());
		Emulator.key(-2);
		Emulator.key(-5); // Deal
		waitForTheHand();

		Vector player = cards("playerCards");
		Vector banker = cards("bankerCards");
		int p = total(player, 2);
		int b = total(banker, 2);
		int playerCards = 2;
		int bankerCards = 2;
		// A natural 8 or 9 on either side ends the hand on two cards.
		if (p < 8 && b < 8) {
			// 65535 stands for "the player drew no third card".
			int third = 65535; // the player stands on 6 and 7
			if (p < 6) {
				third = value((CardSprite) player.elementAt(2));
				playerCards = 3;
			}
			// With no player third card, the banker draws below 6. Otherwise it draws below the
			// table entry for the player's third card: a third card of 8 gives 3, so a banker 3
			// stands.
			if (third == 65535 ? b < 6 : b < new int[] { 4, 4, 5, 5, 6, 6, 7, 7, 3, 4 }[third]) {
				bankerCards = 3;
			}
		}
		assertEquals(playerCards, player.size());
		assertEquals(bankerCards, banker.size());
		p = total(player, playerCards);
		b = total(banker, bankerCards);
		// Player win: +25 on the player and the 1 on the tie lost, so 24. Loss: 26 lost. Tie: the
		// tie pays 9 to 1 and the player bet is pushed, so +9.
		int won = p > b ? 25 - 1 : p < b ? -25 - 1 : 9;
		assertEquals("player " + p + ", banker " + b, wallet + won, Emulator.player().getWallet());
		assertTrue("New hand", table.isWidgetVisible(1));
	}

	@Test
	public void theNaturalsAndTheBankersThirdCardTableDecideTheHand() throws Exception {
		// player 4 4 (a natural 8), banker K 2: the banker does not draw
		assertEquals(25, play(new int[] { 3, 12, 16, 1, 50 }, 1, 0, 0));
		assertEquals(2, cards("bankerCards").size());
		// player A A draws an 8 (0); banker 3 stands on it (3 then 7 would tie)
		assertEquals(-25, play(new int[] { 0, 2, 13, 9, 7, 6 }, 1, 0, 0));
		assertEquals(3, cards("playerCards").size());
		assertEquals(2, cards("bankerCards").size());
		// player A A draws a 6 (8); banker 3 3 draws on it: a 3 makes 9
		assertEquals(-25, play(new int[] { 0, 2, 13, 28, 5, 41 }, 1, 0, 0));
		assertEquals(3, cards("bankerCards").size());
	}

	@Test
	public void theTiePaysNineAndPushesThePlayerAndBankerBetsAndThreeWinsInARowGiveTheTrophy() throws Exception {
		// player 4 4 against banker K 9: a loss ends any streak
		assertEquals(-25, play(new int[] { 3, 12, 16, 8 }, 1, 0, 0));
		// player 4 4, banker 5 3: both 8
		assertEquals(9, play(new int[] { 3, 4, 16, 2 }, 1, 1, 1));
		assertEquals(25, play(new int[] { 3, 12, 16, 1 }, 1, 0, 0));
		assertFalse(Emulator.player().trophies[20]);
		assertEquals(25, play(new int[] { 3, 12, 16, 1 }, 1, 0, 0));
		assertTrue("three winning hands in a row", Emulator.player().trophies[20]);
	}

	/**
	 * Stacks the deck with these cards first (player, banker, player, banker, then the third cards),
	 * puts a 25 on the player, a 5 on the banker, a 1 on the tie where asked (1), taps Deal and
	 * returns what the hand won.
	 */
	static int play(int[] first, int player, int banker, int tie) throws Exception {
		if (game.gameOver) {
			Emulator.tap(table, 1); // New hand
		}
		// Cleared cards must be back in the deck before it is restacked, or fewer than 52 are
		// drawn.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				try {
					return cards("settledCards").isEmpty();
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});
		Vector deck = new Vector();
		CardSprite card;
		// Empties the deck, then adds the asked cards first and the rest after them, so the asked
		// ones are dealt first.
		while ((card = game.deck.drawCard()) != null) {
			deck.addElement(card);
		}
		assertEquals(52, deck.size());
		for (int i = 0; i < first.length; i++) {
			for (int k = 0; k < deck.size(); k++) {
				if (((CardSprite) deck.elementAt(k)).getCardId() == first[i]) {
					game.deck.addCard((CardSprite) deck.elementAt(k));
					deck.removeElementAt(k);
				}
			}
		}
		for (int k = 0; k < deck.size(); k++) {
			game.deck.addCard((CardSprite) deck.elementAt(k));
		}

		int wallet = Emulator.player().getWallet();
		int[] bets = { player, banker, tie };
		// The chip values by gadget id: 25 on the player, 5 on the banker, 1 on the tie.
		int[] chips = { 1243, 1242, 1241 };
		for (int spot = 0; spot < 3; spot++) {
			if (bets[spot] > 0) {
				// Taps the spot only when it is not the selected one already.
				if (game.selectedBet != 2002 + spot) {
					Emulator.tap(table, 2002 + spot);
				}
				Emulator.tap(table, chips[spot]);
			}
		}
		Emulator.tap(table, 2001); // Deal
		waitForTheHand();
		return Emulator.player().getWallet() - wallet;
	}

	static void waitForTheHand() {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return game.gameOver;
			}
		});
	}

	static Vector cards(String name) {
		return (Vector) Emulator.field(game, name);
	}

	static int value(CardSprite card) {
		// Tens and pictures count 0; the total of a hand is taken mod 10, so 7 + 8 is 5.
		return card.getRank() > 9 ? 0 : card.getRank();
	}

	static int total(Vector cards, int count) {
		int total = 0;
		for (int i = 0; i < count; i++) {
			total += value((CardSprite) cards.elementAt(i));
		}
		return total % 10;
	}
}
