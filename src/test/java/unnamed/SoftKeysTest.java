package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoftKeysTest {

	@Test
	public void aPopupShowsOnlyItsSoftKeysAndItsLeftKeyDoesItsCommand() {
		Emulator.startToTitle();
		Emulator.launch(3, 11000); // video keno: Select, Menu
		// Play with no number picked opens popup 11008.
		Emulator.key(-5); // Play with no number picked
		Emulator.waitForForm(11008); // OK alone
		assertOnlyItsLabelsInTheBar(11008);
		Emulator.key(-6); // OK
		Emulator.waitForForm(11000);

		Emulator.key(-7); // Menu
		Emulator.waitForForm(1011); // Select, Close
		Emulator.key(-1); // up to "Save and exit"
		Emulator.key(-5);
		Emulator.waitForForm(1220); // Yes, No
		assertOnlyItsLabelsInTheBar(1220);
		Emulator.key(-6); // Yes
		Emulator.waitForForm(1000);
		assertNull("the game is closed", Component.getFormManager().findForm(11000));
		assertTrue("the game is saved", Emulator.player().hasSave(9));
	}

	@Test
	public void theExitPopupOverTheTitleShowsOnlyItsSoftKeys() {
		Emulator.startToTitle(); // Select
		Emulator.key(-1); // up to Exit
		Emulator.key(-5);
		Emulator.waitForForm(1052); // Yes, No
		assertOnlyItsLabelsInTheBar(1052);
		Emulator.key(-7); // No
		Emulator.waitForForm(1000);
	}

	@Test
	public void aSoftKeyHeldAndLetGoUnderThePointerDoesItsCommand() {
		Emulator.start("com.drarolix.AwCs.JMEMain");
		Emulator.waitForForm(1400);
		Emulator.key(-6);
		Emulator.waitForForm(1040); // Yes, No: images with no pressed image
		// Items 0 and 1 are the left and right soft keys; here the right one is No.
		CommandItem no = Component.getFormManager().findForm(1040).menu.lastChild().items[1];
		int x = no.x + no.width / 2;
		int y = no.y + no.height / 2;
		Emulator.midlet.canvas.pointerPressed(x, y);
		// Two frames, so the key is drawn held before it is let go at the same point.
		Emulator.frames(2); // drawn held
		Emulator.midlet.canvas.pointerReleased(x, y);
		Emulator.waitForForm(1000);
		// No to sound mutes the effects.
		assertTrue("the sound is off", Emulator.midlet.settings.values.effectsMuted);
	}

	/**
	 * Every dark (text) pixel of the screen in the popup's bar lies in one of the popup's own labels,
	 * each drawn centred in its soft key's area; a label of the screen below would show around them.
	 */
	static void assertOnlyItsLabelsInTheBar(int formId) {
		// Two frames, so the popup's bar is drawn before it is read.
		Emulator.frames(2);
		CommandBar bar = Component.getFormManager().findForm(formId).menu.lastChild();
		int[] rgb = new int[bar.barWidth * bar.barHeight];
		synchronized (Emulator.midlet) {
			// Copied under the lock so no frame draws into the image mid-copy.
			Emulator.midlet.getImage().image.getRGB(rgb, 0, bar.barWidth, 0, bar.barY, bar.barWidth, bar.barHeight);
		}
		boolean[] drawn = new boolean[2];
		for (int i = 0; i < rgb.length; i++) {
			int p = rgb[i];
			// Only pixels with every channel below 128 count as text; 0x808080 is skipped.
			if (((p >> 16) & 0xff) >= 128 || ((p >> 8) & 0xff) >= 128 || (p & 0xff) >= 128) {
				continue;
			}
			int x = i % bar.barWidth;
			boolean own = false;
			for (int k = 0; k < 2; k++) {
				CommandItem item = bar.items[k];
				if (item != null) {
					// A label is centred in its key's area: an item 80 wide with text 40 wide puts
					// the text from item.x + 20.
					int width = bar.painter.textWidth(bar.fontId,
							item.label != null ? item.label : bar.skin.getString(item.labelId));
					int left = item.x + (item.width - width) / 2;
					if (x >= left && x < left + width) {
						own = drawn[k] = true;
					}
				}
			}
			assertTrue("a pixel of no label of the popup at x " + x, own);
		}
		for (int k = 0; k < 2; k++) {
			// Each key present must also show its label, with at least one dark pixel.
			assertFalse("a label not drawn", bar.items[k] != null && !drawn[k]);
		}
	}
}
