package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Texas hold'em at the no limit table (gameType 2): the raise through the amount entry, the level dialog. */
public class HoldemNoLimitTest {

	@BeforeClass
	public static void openTheTable() {
		HoldemTest.open(10);
	}

	@Test
	public void aNoLimitRaiseThroughTheAmountEntryAndTheShowdownPayTheBestHand() {
		assertEquals(2, Emulator.player().gameType);
		// The no limit table takes its raise through the bet bar.
		assertTrue(((RaiseForm) Component.getFormManager().findForm(9000)).usesBetBar());
		// everybody may fold to the raise: then the next hand, called down, has the showdown
		if (HoldemTest.playHand(true) < 2)
			assertTrue("a showdown", HoldemTest.playHand(false) >= 2);
	}

	@Test
	public void theLevelDialogChangesTheTableStakes() {
		// Level 1 makes the menu offer the table level, gadget 15043.
		Emulator.player().level = 1; // the second level reached: the menu offers the table level
		Emulator.key(-7); // Menu
		Emulator.waitForForm(1011);
		Emulator.tap(Component.getFormManager().findForm(1011), 15043);
		Emulator.waitForForm(9010);
		Emulator.key(-4); // the next level
		Emulator.key(-6); // OK
		Emulator.waitForForm(1260);
		Emulator.tap(Component.getFormManager().findForm(1260), 1); // Yes
		Emulator.waitForForm(9000);
		RaiseForm form = (RaiseForm) Component.getFormManager().findForm(9000);
		assertEquals(1, Emulator.player().settings.texasHoldemNl.limit);
		// At level 1 the small bet is 20 and the maximum bet 40. The opponents hold 100 times 40,
		// that is 4000 or more.
		assertEquals(20, form.getSmallBet());
		assertEquals(40, form.getMaxBet());
		assertTrue("the opponents' stacks: 100 big bets or more", HoldemTest.seat((PokerTable) form.view, 1).getCash() >= 4000);
	}
}
