/*
 * Looks up user-facing texts in a properties file that is loaded once, when the class initialises.
 */
package unnamed;

/**
 * The texts shown to the user, read from /strings.properties.
 */
public final class Strings {

	private static final PropertiesConfig strings = new PropertiesConfig().load("/strings.properties");

	/** The text of key, or null when absent. */
	public static String get(final String key) {
		return strings.getString(key);
	}

	/** The title of the preference with the given key. */
	public static String getTitle(final String key) {
		// Example: key "vibrator" reads "preference.vibrator.title"; a missing entry gives null.
		return get("preference." + key + ".title");
	}
}
