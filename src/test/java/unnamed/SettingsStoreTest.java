/*
 * Round-trips settings through a record store kept in memory. Values are set under the
 * CTLJ/awSPrefs node of one SettingsStore and saved, the raw record is inspected, and a second
 * SettingsStore loads the same store name and reads them back. The writer calls setMode(1) before
 * its getters and the reader setMode(0), and the outcome of each getter depends on that mode.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

public class SettingsStoreTest {

	/** The record stores of the host, kept in memory. */
	@BeforeClass
	public static void host() {
		// Final, so the anonymous MicroEmulator returns this one manager on every call and the
		// RecordStore the test opens later sees what the store saved.
		final MemoryRecordStoreManager stores = new MemoryRecordStoreManager();
		MIDletBridge.setMicroEmulator(new MicroEmulator() {
			public RecordStoreManager getRecordStoreManager() { return stores; }
			public Launcher getLauncher() { return null; }
			public String getAppProperty(String key) { return null; }
			public InputStream getResourceAsStream(String name) { return null; }
			public void notifyDestroyed(MIDletContext context) { }
			public void destroyMIDletContext(MIDletContext context) { }
			// 1 is the value MIDlet.checkPermission gives for an allowed permission, so every
			// permission is granted.
			public int checkPermission(String permission) { return 1; }
			public boolean platformRequest(String url) { return false; }
		});
	}

	/**
	 * Writer and reader must reach the same node path, or the fresh load reads defaults only.
	 */
	private static SettingsNode prefs(SettingsStore store) {
		return store.getNode().openChild("CTLJ", 1).openChild("awSPrefs", 1);
	}

	@Test
	public void valuesSavedToTheRecordStoreAreReadBackByAFreshLoad() throws Exception {
		SettingsStore store = new SettingsStore();
		// Nothing is saved under this name yet, so load reports an error and open is used instead.
		assertTrue(store.load("AwCG-Settings", false).isError());
		store.open("AwCG-Settings", false);
		SettingsNode node = prefs(store);
		node.setMode(1);
		// The third argument is the default: language is set to 1033, equal to its default, so the
		// save leaves it out, as asserted below.
		node.getBoolean("effectsMuted", true, false);
		node.getInt("effectsVolume", 100, 256);
		node.getInt("language", 1033, 1033);
		node.getString("name", "USER", "");
		assertEquals(Result.OK, store.save(false));

		RecordStore records = RecordStore.openRecordStore("AwCG-Settings", false);
		String xml = new String(records.getRecord(1), "UTF-8");
		records.closeRecordStore();
		// Each written value is an element whose value attribute holds it, followed by ver="0".
		assertTrue(xml, xml.indexOf("<effectsVolume value=\"100\" ver=\"0\"") >= 0);
		assertTrue("a value equal to its default is not written", xml.indexOf("language") < 0);

		SettingsStore fresh = new SettingsStore();
		assertEquals(Result.OK, fresh.load("AwCG-Settings", false));
		node = prefs(fresh);
		// In mode 0 the stored value wins over the second argument: effectsMuted comes back true
		// though false is passed, and the unsaved language falls back to its default 1033.
		node.setMode(0);
		assertEquals(true, node.getBoolean("effectsMuted", false, false));
		assertEquals(100, node.getInt("effectsVolume", 0, 256));
		assertEquals(1033, node.getInt("language", 0, 1033));
		assertEquals("USER", node.getString("name", null, ""));
	}
}
