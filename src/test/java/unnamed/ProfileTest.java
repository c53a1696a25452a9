/*
 * Starts the game twice against an empty temporary user.home, passing "file" to Emulator.start.
 * The first run picks Deutsch, turns the sound off, checks the demo profile cannot save, then
 * quits through the Exit popup. The settings record store is then read raw, and the second start
 * must read the muted effects and the earlier run back from it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.drarolix.AwCs.GameScreen;

public class ProfileTest {

	@Test
	public void theSettingsAndTheUserAreReadBackByTheNextStart() throws Exception {
		// A fresh folder for each run, so the first start of this test finds nothing in the home
		// it is given.
		File home = Files.createTempDirectory("awcg").toFile();
		System.setProperty("user.home", home.getPath());
		Emulator.start("com.drarolix.AwCs.JMEMain", "file");
		Emulator.waitForForm(1400);
		Emulator.tap(Component.getFormManager().findForm(1400), 1411); // Deutsch
		Emulator.waitForForm(1040);
		assertEquals(1031, Display2.getLanguage());
		Emulator.key(-7); // no sound
		Emulator.waitForForm(1000);
		assertEquals("USER", ((GameScreen) Component.getEngine()).userManager.state.userNames[0]);
		assertTrue("demo: the profile is not saved",
				((PlayerData) Component.getFormManager().findForm(1190)).saveGame().isError());

		Emulator.key(-1); // from Play up to Exit
		Emulator.key(-5);
		Emulator.waitForForm(1052);
		Emulator.key(-6); // yes, quit
		// The quit is finished only when the engine's ui is null; reading the store before that
		// could miss what the exit wrote.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Component.currentEngine.ui == null;
			}
		});
		// Record 1 holds the settings as UTF-8 XML text; only the user name element is looked for
		// in it.
		RecordStore store = RecordStore.openRecordStore("AwCG-Settings", false);
		String xml = new String(store.getRecord(1), "UTF-8");
		store.closeRecordStore();
		assertTrue(xml, xml.indexOf("<userName value=\"USER\"") >= 0);

		Emulator.start("com.drarolix.AwCs.JMEMain", "file");
		Emulator.waitForForm(1400);
		// The second start stops at the language form, yet the settings it loaded already show the
		// first run's choices.
		Settings settings = Emulator.midlet.settings.values;
		assertTrue(settings.effectsMuted);
		assertTrue(settings.previouslyRun);
		assertTrue("the sound stays off", Component.getEngine().sound.isSoundMuted());
	}
}
