/*
 * Tests the bare engine on the game's data file, with no game screens, run through Emulator with a
 * 240x320 tile. Each test starts a fresh EngineMidlet and changes the engine only while holding
 * the midlet's lock. The first pushes form 1400, checks its gadgets and its first focus, then
 * moves the focus with arrow keys. The second checks text wrapping and a missing sprite set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormTest {

	/** A MIDlet that runs the bare engine on the game's data file. */
	public static class EngineMidlet extends GameView {
		protected GameEngine createGame() {
			return new GameEngine(this) {
				public Tile[] getScreenSizes() {
					return new Tile[] { new Tile(68, 240, 320) };
				}
			};
		}

		protected Result createInitialState(AppName appName) {
			RecordRegistry.getInstance().add(new DataFile("/365Casino.pdb"));
			return Result.OK;
		}
	}

	@Test
	public void aFormRecordGivesItsGadgetsAndAnArrowKeyFocusesTheNamedNeighbour() {
		GameMidlet midlet = Emulator.start(EngineMidlet.class.getName());
		final Form form = new Form();
		// Emulator checks its wait conditions under this same lock, so the form push and asserts
		// see a steady engine.
		synchronized (midlet) {
			GameEngine engine = Component.getEngine();
			engine.tileLayer.loadFont(1);
			engine.tileLayer.loadFont(2);
			assertEquals(Result.OK, engine.ui.forms.pushForm(1400, form, null));
			assertEquals(1400, engine.ui.forms.getActiveId());
			for (int id = 1411; id <= 1415; id++) {
				assertNotNull("gadget " + id, form.getWidget(id));
			}
			// Before any key, the focus starts on 1412.
			assertEquals(1412, form.getSelectedId());
		}
		Emulator.key(-2);
		assertEquals(1414, form.getSelectedId());
		// From 1414, two up presses are needed to reach 1413.
		Emulator.key(-1);
		Emulator.key(-1);
		assertEquals(1413, form.getSelectedId());
	}

	@Test
	public void aLongWordOnALaterLineWrapsWithinTheWidthAndAnAbsentSpriteSetIsNotFound() {
		GameMidlet midlet = Emulator.start(EngineMidlet.class.getName());
		synchronized (midlet) {
			TileLayer layer = Component.getEngine().tileLayer;
			layer.loadFont(0);
			Rect2 box = new Rect2();
			// At font 0 and a width of 100, the long number wraps onto three lines, and box gets
			// the measured size.
			assertEquals(3, layer.countLines("Bank: $999,999,999,999,999,999", 0, 100, box));
			assertTrue("every line fits: " + box.size.x, box.size.x <= 100);
			assertEquals(Result.NOT_FOUND, layer.loadSpriteSet(999));
		}
	}
}
