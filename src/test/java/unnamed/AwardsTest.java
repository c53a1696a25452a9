package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AwardsTest {

	/** The colour the screen shows in the middle of a gadget of the topmost form. */
	static int colourOf(int gadgetId) {
		// Two frames let the screen be drawn before it is read.
		Emulator.frames(2);
		// Holds the midlet's lock so the form is not changed while its bounds and pixels are read.
		synchronized (Emulator.midlet) {
			Form form = Component.getFormManager().findForm(Component.getFormManager().getActiveId());
			Rect2 r = new Rect2();
			form.getWidgetBounds(gadgetId, r);
			int[] rgb = new int[1];
			// Gadget bounds are relative to the form, so the form's origin is added to reach
			// screen coordinates.
			Emulator.midlet.getImage().image.getRGB(rgb, 0, 1, form.layout.bounds.origin.x + r.origin.x + r.size.x / 2,
					form.layout.bounds.origin.y + r.origin.y + r.size.y / 2, 1, 1);
			// Drops the alpha byte, so only the RGB colour is compared.
			return rgb[0] & 0xffffff;
		}
	}

	@Test
	public void theCabinetShowsATrophyThePlayerWasGiven() {
		Emulator.startToTitle();
		PlayerData player = Emulator.player();
		synchronized (Emulator.midlet) {
			// Given under the lock as the game thread would, before the popup is waited for.
			player.unlockTrophy(4); // First Win
		}
		Emulator.waitForForm(1270);
		Emulator.key(-6); // OK
		Emulator.waitForForm(1000);

		BankTest.press(15023); // Awards
		Emulator.waitForForm(1277);
		assertEquals("won", 0xffc107, colourOf(11009));
		assertEquals("not won", 0x9e9e9e, colourOf(11008));
		BankTest.press(11009);
		Emulator.waitForForm(1270); // its description
	}

	@Test
	public void twoTrophiesGivenAtOnceShowEachItsOwnPopup() {
		Emulator.startToTitle();
		PlayerData player = Emulator.player();
		synchronized (Emulator.midlet) { // as a three card poker straight flush does
			player.unlockTrophy(4); // First Win
			player.unlockTrophy(23); // Card Shark
		}
		// The popups come last given first: trophy 23's title (2356), then trophy 4's (2318).
		int[] titles = { 2356, 2318 }; // the last given on top
		for (int i = 0; i < titles.length; i++) {
			Emulator.waitForForm(1270);
			assertEquals(Resources.getString(titles[i]), Component.getFormManager().findForm(1270).title);
			Emulator.key(-6); // OK
		}
		Emulator.waitForForm(1000);
	}

	@Test
	public void aLevelUpGivesItsTrophyAndMovesTheTableToTheNewLevelsLimits() {
		Emulator.startToTitle();
		final Form table = Emulator.launch(5, 7000); // roulette
		PlayerData player = Emulator.player();
		synchronized (Emulator.midlet) {
			// A wallet of 10000 is enough to reach level 2 in updateLevel.
			player.wallet = 10000;
			player.updateLevel(); // as the end of a round does
		}
		assertEquals(2, player.level);
		Emulator.waitForForm(1270); // the trophy of the second level over the level-up
		assertTrue(player.trophies[1]);
		Emulator.key(-6); // OK
		Emulator.waitForForm(1310);
		Emulator.key(-6); // Yes: the game starts again at the new table
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				Form form = Component.getFormManager().findForm(7000);
				// A new form 7000, not the old one, must be active, or the table was not
				// relaunched.
				return form != null && form != table && Component.getFormManager().getActiveId() == 7000;
			}
		});
		BetScreen2 relaunched = (BetScreen2) Component.getFormManager().findForm(7000);
		assertEquals(2, player.settings.roulette.tableLevel);
		assertEquals(PlayerData.getTableLimit(5, 2), relaunched.getSmallBet());
		assertEquals(PlayerData.getTableBetLimit(5, 2), relaunched.getMaxBet());
	}
}
