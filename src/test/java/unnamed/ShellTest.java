/*
 * Two checks from the title. The options form's boxes set the global sound flags and the per-game
 * animation flags, and its reset puts the wallet, a trophy and the animations back after a Yes on
 * the confirm. A tap on the help text must leave a later drag beside the text scrolling nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShellTest {

	@Test
	public void theOptionsMuteTheSoundStopTheAnimationsAndResetTheProfile() {
		Emulator.startToTitle();
		PlayerData player = Emulator.player();
		Settings settings = Emulator.midlet.settings.values;
		BankTest.press(15025); // Options
		Emulator.waitForForm(1075);
		BankTest.press(1043); // the sound box
		assertTrue(settings.effectsMuted);
		assertTrue(settings.musicMuted);
		BankTest.press(1250); // the animations box
		assertFalse(player.settings.baccarat.animations);
		assertFalse(player.settings.videoPoker.animations);

		// Game state is changed under the midlet's lock, as the other tests do whenever they write
		// it.
		synchronized (Emulator.midlet) {
			player.wallet = 5;
			player.trophies[4] = true;
		}
		BankTest.press(1300); // reset the game
		Emulator.waitForForm(1005);
		Emulator.key(-6); // Yes
		Emulator.waitForForm(1075);
		// The reset gives 1000 again and clears the trophy, and it turns the animations back on
		// although the box had turned them off.
		assertEquals(1000, player.wallet);
		assertFalse(player.trophies[4]);
		assertTrue(player.settings.baccarat.animations);
	}

	@Test
	public void aTapOnTheHelpTextLetsALaterDragBesideItScrollNothing() {
		Emulator.startToTitle();
		BankTest.press(15026); // Help
		Emulator.waitForForm(1100);
		Form help = Component.getFormManager().findForm(1100);
		Emulator.tap(help, 1105); // a tap on the text, no drag
		Rect2 r = new Rect2();
		help.getWidgetBounds(1105, r);
		// Screen x just right of the text: the form's origin plus the widget's own bounds, plus 4.
		// The drag from y 300 up to 20 must leave topLine at 0.
		int x = help.layout.bounds.origin.x + r.origin.x + r.size.x + 4; // right of the text
		Emulator.midlet.canvas.pointerPressed(x, 300);
		Emulator.midlet.canvas.pointerDragged(x, 20);
		Emulator.midlet.canvas.pointerReleased(x, 20);
		Emulator.frames(3);
		assertEquals(0, Emulator.field(help.getWidget(1105), "topLine"));
	}
}
