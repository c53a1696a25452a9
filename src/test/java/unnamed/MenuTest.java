package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class MenuTest {

	/** Waits until a new form with this id (not the given one) is on top. */
	static BetScreen2 waitForNewForm(final Form old, final int formId) {
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				Form form = Component.getFormManager().findForm(formId);
				return form != null && form != old && Component.getFormManager().getActiveId() == formId;
			}
		});
		// Only for forms that are BetScreen2s; any other form fails this cast.
		return (BetScreen2) Component.getFormManager().findForm(formId);
	}

	/** In roulette, selects the first bet of the board and drops a chip of 1 on it. */
	static void betOne() {
		// These keys count on the focus starting on Spin.
		Emulator.key(-2); // from Spin down to the board
		Emulator.key(-5); // the bet
		Emulator.key(-5); // the chip of 1
	}

	/** Opens the in-game menu, then its table level (roulette's 7040). */
	static void openTableLevel() {
		Emulator.key(-7); // Menu
		Emulator.waitForForm(1011);
		Emulator.tap(Component.getFormManager().findForm(1011), 15043);
		Emulator.waitForForm(7040);
		Emulator.key(-4); // the next level
		Emulator.key(-6); // OK: the table is open, so the confirm asks
		Emulator.waitForForm(1260);
	}

	@Test
	public void theTableLevelOfTheMenuMovesRouletteToTheNextTableAfterTheConfirm() {
		Emulator.startToTitle();
		Form table = Emulator.launch(5, 7000);
		PlayerData player = Emulator.player();
		betOne();
		// The wallet starts at 1000 and the chip of 1 leaves 999.
		assertEquals(999, player.getWallet());
		Emulator.key(-7); // Menu
		Emulator.waitForForm(1011);
		// At level 0 the menu hides its table level item 15043.
		assertFalse("no table level before the first level-up",
				Component.getFormManager().findForm(1011).isWidgetVisible(15043));
		Emulator.key(-7); // Close
		Emulator.waitForForm(7000);

		// From level 1 the item shows.
		player.level = 1; // as a level-up does
		openTableLevel();
		Emulator.key(-7); // No: the table stays
		Emulator.waitForForm(1011);
		// After No the table level stays at 0 and the chip stays on the board.
		assertEquals(0, player.settings.roulette.tableLevel);
		Emulator.key(-7); // Close
		Emulator.waitForForm(7000);

		openTableLevel();
		Emulator.key(-6); // Yes: the game starts again at the new table
		BetScreen2 relaunched = waitForNewForm(table, 7000);
		assertEquals(1, player.settings.roulette.tableLevel);
		assertEquals(PlayerData.getTableLimit(5, 1), relaunched.getSmallBet());
		assertEquals(PlayerData.getTableBetLimit(5, 1), relaunched.getMaxBet());
		// The chip of 1 comes back once: 1000, not 1001, and not 999 as if it were lost.
		assertEquals("the bet went back to the wallet once", 1000, player.getWallet());
	}
}
