package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveTest {

	@Test
	public void saveAndExitThenContinueRebuildsTheGameWithItsBet() {
		Emulator.startToTitle();
		Form table = Emulator.launch(5, 7000);
		// A chip of 1 leaves 999 in the wallet.
		MenuTest.betOne();
		saveAndExit();
		FormManager forms = Component.getFormManager();
		// Save and exit closes the game form, and the save is kept for that game.
		assertNull(forms.findForm(7000));
		assertTrue(Emulator.player().hasSave(5));

		Emulator.key(-2); // from Play down to Continue
		Emulator.key(-5);
		// Continue builds a new form 7000, so the one saved from is passed to tell them apart.
		RouletteScreen restored = (RouletteScreen) MenuTest.waitForNewForm(table, 7000);
		// The chip comes back on the board, and the wallet stays at 999: the chip is neither
		// refunded nor charged again.
		assertEquals("the chip on the board", 1, ((RouletteTable) restored.view).getTotalBet());
		assertEquals(999, Emulator.player().getWallet());
	}

	/** From a game form: Menu, Save and exit, Yes: the title shows. */
	static void saveAndExit() {
		Emulator.key(-7); // Menu
		Emulator.waitForForm(1011);
		Emulator.tap(Component.getFormManager().findForm(1011), 15045);
		Emulator.waitForForm(1220);
		Emulator.key(-6); // Yes: save, back to the title
		Emulator.waitForForm(1000);
	}
}
