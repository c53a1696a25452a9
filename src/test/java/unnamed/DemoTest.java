/*
 * Runs a demo build headlessly from launch to its purchase prompt. A JAD with a buy link is
 * written and passed to the emulator, and the language and sound screens are passed. The title's
 * Buy dialog is checked and declined, and roulette is opened. Idle time is then pushed near the
 * play limit so the demo-over menu appears, and its Buy must hand the link to the emulator's
 * message listener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import com.drarolix.AwCs.GameScreen;

public class DemoTest {
	/**
	 * Written by the listener on the emulator's thread and polled by the test; it is static so the
	 * anonymous listener can set it.
	 */
	static String request;

	@Test
	public void thePlayTimeLimitOpensTheDemoOverScreenWhoseBuyOpensTheLink() throws Exception {
		// the buy link of a published build (no C2M-Demo: the game stays a demo)
		File jad = File.createTempFile("awcg", ".jad");
		Files.write(jad.toPath(), "C2M-URL-en-GB: http://127.0.0.1/buy\nC2M-BuySetup: menu\n".getBytes("UTF-8"));
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable e) {
				request = text;
			}
		});
		// Cleared so that the wait below only ends on the instance this launch creates.
		GameMidlet.instance = null;
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240",
				"320", "com.drarolix.AwCs.JMEMain", "--propertiesjad", jad.getPath() });
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return GameMidlet.instance != null && GameMidlet.instance.started;
			}
		});
		// Points the shared helpers at the new instance, so their keys, forms and launches act on
		// this run.
		Emulator.midlet = GameMidlet.instance;
		Emulator.waitForForm(1400);
		Emulator.key(-6); // English
		Emulator.waitForForm(1040);
		Emulator.key(-6); // sound on
		Emulator.waitForForm(1000);
		Emulator.key(-1);
		Emulator.key(-1);
		Emulator.key(-5); // the title's Buy asks with its own soft keys: Buy, No
		Emulator.waitForForm(1052);
		assertEquals(1051, Component.getFormManager().findForm(1052).menu.getMenuId());
		Emulator.key(-7); // No
		Emulator.waitForForm(1000);
		Emulator.key(-2);
		Emulator.key(-2);
		Emulator.launch(5, 7000);

		GameScreen.idleTime = 11900; // one second of play before the limit of 120 s
		Emulator.waitForForm(1005);
		final Form demoOver = Component.getFormManager().findForm(1005);
		assertTrue(demoOver instanceof MenuScreen);
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return demoOver.menu != null && demoOver.menu.getMenuId() == 1049; // Buy, Exit
			}
		});
		Emulator.key(-6); // Buy
		Emulator.waitFor(new Emulator.Condition() {
			public boolean holds() {
				return request != null;
			}
		});
		assertTrue(request, request.endsWith("http://127.0.0.1/buy"));
	}
}
