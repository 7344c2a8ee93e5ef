/*
 * Holds one Properties table filled from class path resources: every load adds its keys to the
 * same table and records its path, and the getters read from that table.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Settings read from properties files on the class path. The shared instance holds
 * /config.properties.
 */
public final class PropertiesConfig {

	private static final String TAG = LogUtil.tagFor(PropertiesConfig.class);

	/**
	 * Declared after TAG because static fields initialise in order and load may log through TAG;
	 * putting this line first would log with a null tag.
	 */
	private static final PropertiesConfig instance = new PropertiesConfig().load("/config.properties");

	/** The paths loaded so far, missing files included. */
	public final List<String> paths = new ArrayList<String>();

	private final Properties properties = new Properties();

	public static PropertiesConfig getInstance() {
		return instance;
	}

	/** Adds the keys of the file at path; a missing file adds nothing. */
	public PropertiesConfig load(final String path) {
		paths.add(path);
		final InputStream in = PropertiesConfig.class.getResourceAsStream(path);
		if (in != null) {
			try {
				// Later files overwrite keys already loaded from earlier ones, since
				// Properties.load puts each pair into the same table.
				properties.load(in);
				in.close();
			} catch (final IOException e) {
				LogUtil.logError(TAG, e);
			}
		}
		return this;
	}

	/** The value of key, or null when absent. */
	public String getString(final String key) {
		return properties.getProperty(key);
	}

	public boolean getBoolean(final String key) {
		// parseBoolean is true only for "true" in any letter case; a missing key gives null and so
		// false.
		return Boolean.parseBoolean(getString(key));
	}
}
