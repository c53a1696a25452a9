package unnamed;

/** The current language and the root of the stored settings. */
public final class Display2 {
	private static int language = 1033;

	public static void setLanguage(int lcid) {
		language = lcid;
	}

	public static int getLanguage() {
		return language;
	}

	public static SettingsNode getSettings() {
		return SettingsStore.getInstance().getNode();
	}

	public static Result commitSettings() {
		return SettingsStore.getInstance().save(false);
	}
}
