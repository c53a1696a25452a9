/*
 * Follows a first start from the language form (1400) through the sound prompt (1040) to the
 * title, then into the second game of the list. It checks the chosen language, the muted flags and
 * the profile's gameType. A second test builds a progress screen with one step and checks that it
 * has not elapsed yet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void theStartLeadsThroughTheLanguageAndTheSoundPromptToTheTitleAndAGame() {
		Emulator.start("com.drarolix.AwCs.JMEMain");
		Emulator.waitForForm(1400);
		Emulator.key(-2); // from English down to Francais
		Emulator.key(-6); // OK
		Emulator.waitForForm(1040);
		assertEquals(1036, Display2.getLanguage());
		FormManager forms = Component.getFormManager();
		// Both the profile and the title forms exist already while the sound prompt is up.
		assertNotNull("the profile form", forms.findForm(1190));
		assertNotNull("the title", forms.findForm(1000));

		Emulator.key(-7); // no sound
		Emulator.waitForForm(1000);
		Settings settings = Emulator.midlet.settings.values;
		assertTrue(settings.effectsMuted);
		assertTrue(settings.musicMuted);

		Emulator.key(-5); // Play
		Emulator.waitForForm(1320);
		Emulator.key(-2);
		Emulator.key(-5); // the second game of the list: slots
		// Waits only for form 8000 to exist; whether it is active yet is not checked.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return Component.getFormManager().findForm(8000) != null;
			}
		});
		// The profile form records 6 as the game type after slots are chosen.
		assertEquals(6, ((PlayerData) forms.findForm(1190)).gameType);
	}

	@Test
	public void aLoadingProgressJustBegunHasNotRunItsTime() {
		Emulator.start("com.drarolix.AwCs.JMEMain");
		Emulator.waitForForm(1400);
		// The progress screen is built and queried under the midlet's lock, like every other game
		// object the tests touch.
		synchronized (Emulator.midlet) {
			Ticker loading = new com.drarolix.AwCs.ProgressScreen(Component.getEngine());
			loading.addSteps(1);
			assertFalse(loading.hasElapsed());
		}
	}
}
