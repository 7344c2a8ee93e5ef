/*
 * Builds log tags and compact messages for throwables: tagFor prefixes and truncates class names,
 * and the three log methods share describe, which unwraps wrapper exceptions and appends one
 * matching stack frame.
 */
package unnamed;

import android.util.Log;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.concurrent.ExecutionException;

/**
 * A static class for getting properly formated logs
 */
public final class LogUtil
{
    /**
     * Android log tags are limited to 23 characters. "max-u " uses 6, so a longer simple name is
     * cut to 22 characters plus '.', giving 23.
     */
    public static String tagFor (@SuppressWarnings("rawtypes") Class clazz)
    {
        String tag = "max-u " + clazz.getSimpleName();
        // Example: "max-u InterstitialAppsView" is 26 characters, so it becomes "max-u
        // InterstitialApps." at exactly 23.
        if (tag.length() > 23) tag = tag.substring (0, 22) + '.';
        return tag;
    }

    private static String describe (Throwable throwable)
    {
        // A null throwable gives a null message.
        if (throwable == null) return null;

        StringBuilder sb = new StringBuilder();
        // Unwrap wrapper exceptions down to their cause
        while ((throwable instanceof ExecutionException || throwable instanceof UndeclaredThrowableException) && throwable.getCause() != null)
            throwable = throwable.getCause();
        // After unwrapping, an ExecutionException around an IOException is reported as the
        // IOException, with its message and its own frames; a wrapper with no cause is reported as
        // itself.
        sb.append (throwable.getClass().getName()).append (": ").append (throwable.getLocalizedMessage());
        // Only the first matching frame is appended, so the log shows one location line rather
        // than the full trace.
        for (StackTraceElement el : throwable.getStackTrace())
        {
            final String className = el.getClassName();
            // Frames from AndroidWorker classes are skipped, so the first other frame under these
            // package prefixes is shown.
            if ((className.startsWith ("com.dorlavia") || className.startsWith ("com.inpulsoft")) && !className.contains("AndroidWorker"))
            {
                // The frame goes on its own line, with "[...]" on both sides to show that the rest
                // of the trace is left out.
                sb.append (System.getProperty ("line.separator")).append ("[...]").append ("\tat ").append (el).append ("[...]");

                break;
            }
        }
        return sb.toString();
    }

    /**
     * All three levels log the same describe text; only the Log priority differs.
     */
    public static void logError (String tag, Throwable throwable)
    {
        Log.e (tag, describe (throwable));
    }
    public static void logInfo (String tag, Throwable throwable)
    {
        Log.i (tag, describe (throwable));
    }
    public static void logDebug (String tag, Throwable throwable)
    {
        Log.d (tag, describe (throwable));
    }
}
