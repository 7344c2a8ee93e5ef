package unnamed;

/**  Application configuration data (static) */
public final class AppConfig
{
    // Cached flag value from config file
    private static Boolean debugFlag = null;

    /**
     * Loaded into its own instance, kept apart from the shared instance used for the app config.
     */
    private static final PropertiesConfig utilConfig = new PropertiesConfig().load ("/util-config.properties");

    private static final PropertiesConfig appConfig;

    static
    {
        // The shared instance may already hold "/config.properties", so the path is checked before
        // loading.
        PropertiesConfig config = PropertiesConfig.getInstance ();
        // Load the app config into the shared instance only once
        if (!config.paths.contains ("/config.properties")) config.load ("/config.properties");
        appConfig = config;
    }


    public static PropertiesConfig getAppConfig ()
    {
        return appConfig;
    }
    public static PropertiesConfig getUtilConfig ()
    {
        return utilConfig;
    }

    /**  Debug build indicator (cached from config file) */
    public static boolean isDebug ()
    {
        // Read once and cached; later changes to the config are not seen.
        if (debugFlag == null) debugFlag = appConfig.getBoolean ("debug");

        return debugFlag;
    }

    /**  Same as isDebug(). */
    public static boolean isDebugEnabled ()
    {
        return isDebug();
    }
}
