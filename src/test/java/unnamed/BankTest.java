package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BankTest {

	/** Focuses a gadget of the topmost form, as the arrow keys do, and presses fire. */
	static void press(int gadgetId) {
		synchronized (Emulator.midlet) {
			Component.getFormManager().findForm(Component.getFormManager().getActiveId()).selectWidget(gadgetId);
		}
		Emulator.key(-5);
	}

	/** From the title, opens the bank (its alert may show over it). */
	static Form openBank() {
		// The title's bank gadget.
		press(15022);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				// Waits for the bank to exist rather than be active, because an alert may cover
				// it.
				return Component.getFormManager().findForm(1280) != null;
			}
		});
		Emulator.frames(2);
		return Component.getFormManager().findForm(1280);
	}

	@Test
	public void aTypedAmountMovesBetweenTheWalletAndTheBank() {
		Emulator.startToTitle();
		PlayerData player = Emulator.player();
		Form bank = openBank();
		Emulator.tap(bank, 1355); // 5
		Emulator.tap(bank, 1350); // 0
		Emulator.tap(bank, 1361); // transfer: withdraw is chosen
		// From a start of 1000 in the wallet and 200 in the bank, a withdrawal of 50 gives 1050
		// and 150.
		assertEquals(1050, player.wallet);
		assertEquals(150, player.bankMoney);

		Emulator.tap(bank, 1284); // deposit
		Emulator.tap(bank, 1352); // 2
		Emulator.tap(bank, 1350);
		Emulator.tap(bank, 1350);
		Emulator.tap(bank, 1350);
		// 2000 is more than the 1050 held, so a prompt offers to deposit the whole wallet.
		Emulator.tap(bank, 1361); // more than the wallet holds
		Emulator.waitForForm(1295);
		Emulator.key(-6); // Yes: all of it
		Emulator.waitForForm(1280);
		assertEquals(0, player.wallet);
		assertEquals(1200, player.bankMoney);

		Emulator.key(-7); // Back with an empty wallet
		Emulator.waitForForm(1309);
		Emulator.key(-6); // Yes: leave anyway
		Emulator.waitForForm(1000);
	}

	@Test
	public void theBankLendsByLevelWhenTheMoneyRunsLowUpToItsCap() {
		Emulator.startToTitle();
		PlayerData player = Emulator.player();
		synchronized (Emulator.midlet) {
			player.wallet = 20;
			player.bankMoney = 30;
		}
		Form bank = openBank();
		// 20 + 30 is low money, so the overdraft offer comes first.
		Emulator.waitForForm(1297); // the money is low: the overdraft is offered
		Emulator.key(-6);
		Emulator.waitForForm(1280);
		assertTrue(bank.isWidgetVisible(1288));
		press(1288);
		// At level 0 the loan is 1000: the wallet goes 20 to 1020 and the bank 30 to -970.
		assertEquals(1000, player.overdraftLimit);
		assertEquals(1020, player.wallet);
		assertEquals(-970, player.bankMoney);
		assertEquals("the minus sign is no digit of the thousands", "-970", bank.widgetTree.findChild(1281, true).text);
		assertFalse(bank.isWidgetVisible(1288));
		Emulator.key(-7);
		Emulator.waitForForm(1000);

		synchronized (Emulator.midlet) { // at the top level the loan stops at 1,000,000
			player.level = 4;
			player.wallet = 0;
			player.bankMoney = -990000;
			player.overdraftLimit = 990000;
		}
		bank = openBank();
		press(1288);
		// The loan adds 10000 to the 990000 limit and stops at the 1,000,000 cap.
		assertEquals(1000000, player.overdraftLimit);
		assertEquals(10000, player.wallet);
		Emulator.key(-7);
		Emulator.waitForForm(1000);
		synchronized (Emulator.midlet) {
			player.wallet = 0;
		}
		bank = openBank();
		Emulator.waitForForm(1298); // low again, and no more loans
		Emulator.key(-6);
		Emulator.waitForForm(1280);

		synchronized (Emulator.midlet) { // the wallet holds at most 9,999,999
			player.wallet = 9999990;
			player.bankMoney = 100;
			player.overdraftLimit = 0;
		}
		Emulator.tap(bank, 1355);
		Emulator.tap(bank, 1350);
		Emulator.tap(bank, 1361); // withdraw 50
		Emulator.waitForForm(1290);
		// Only 9 of the 50 fit under the 9,999,999 cap, so the bank keeps 100 - 9 = 91.
		assertEquals(9999999, player.wallet);
		assertEquals(91, player.bankMoney);
	}
}
