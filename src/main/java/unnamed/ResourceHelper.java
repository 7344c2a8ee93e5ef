package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.PowerManager;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Static helpers for looking up resources by name and for screen, orientation and lock state.
 */
public class ResourceHelper
{
    private final static String TAG = LogUtil.tagFor (ResourceHelper.class);

    /**
     * Cache des ID de ressources (Integer vaut NULL si on n'a pas réussi à le trouver).
     */
    private final static HashMap<String, Integer> resourceIdCache = new HashMap<String, Integer> ();


    /**
     * Retourne l'identifiant d'une ressource d'animation (-1 si introuvable).
     * Pour un paquet de l'éditeur qui ne finit pas par ".free", on cherche dans le paquet ".free".
     */
    public static int getAnimId (Context context, String name)
    {
        String packagename = context.getPackageName();
        // A package under this prefix that does not end in ".free" reads its anim ids from the
        // ".free" package's R class. For example, "x.app" becomes "x.app.free".
        if (packagename.startsWith ("com.dorlavia") && !packagename.endsWith (".free")) packagename += ".free";
        return resolveResourceId (packagename, "anim", name);
    }

    /**
     * Cherche l'identifiant par réflexion dans la classe R du paquet.
     *
     * @param packagename le paquet de l'application qui demande la ressource
     * @param type        item, bool, raw, attr, drawable, string, layout, id,
     *                    plurals, anim, dimen, xml, color, style...
     * @param name        le nom de la ressource
     * @return l'identifiant, ou -1 si introuvable
     */
    private static int resolveResourceId (String packagename, String type, String name)
    {
        // The nested class name. For example, package "a.b" and type "anim" give "a.b.R$anim".
        String classname = packagename + ".R$" + type;
        // Class and field name are joined without a separator, e.g. "a.b.R$animfade".
        String key = classname + name;
        Integer resourceId = null;

        // containsKey is used instead of a null check because failed lookups are cached as null.
        // They are then not retried.
        if (resourceIdCache.containsKey (key))
        {
            resourceId = resourceIdCache.get (key);
        }
        else
        {
            try
            {
                Class<?> rClass = Class.forName (classname);
                Field field = rClass.getDeclaredField (name);

                // R fields are static, so they are read with a null target.
                resourceId = (Integer) field.get (null);
            }
            catch (NoSuchFieldException e)
            {
                LogUtil.logDebug (TAG, e);
            }
            catch (ClassNotFoundException e)
            {
                LogUtil.logDebug (TAG, e);
            }
            catch (Exception e)
            {
                LogUtil.logError (TAG, e);
            }
            // Cached whether found or not.
            resourceIdCache.put (key, resourceId);
        }
        return resourceId == null ? -1 : resourceId;
    }

    /**
     * Lit l'orientation définie dans le manifest pour une Activity.
     *
     * @return true si elle vaut SCREEN_ORIENTATION_UNSPECIFIED ou SCREEN_ORIENTATION_NOSENSOR,
     *         ou si l'ActivityInfo est introuvable
     * @see ActivityInfo
     */
    public static boolean isOrientationLocked (Activity activity)
    {
        // Stays true when the activity info cannot be found.
        boolean result = true;

        try
        {
            ComponentName componentName = activity.getComponentName ();
            PackageManager packageManager = activity.getPackageManager ();
            ActivityInfo info = packageManager.getActivityInfo (componentName, PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            int orientation = info.screenOrientation;

            result = orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED || orientation == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
        }
        catch (NameNotFoundException e)
        {
            LogUtil.logError (TAG, e);
        }
        return result;
    }

    /**
     * L'écran est-il en orientation portrait ?
     *
     * @return true si l'écran est en position portrait (ou si l'écran est inconnu)
     */
    public static boolean isPortrait (Context context)
    {
        // Defaults to portrait when there is no window manager or no display.
        boolean result = true;

        WindowManager service = (WindowManager) context.getSystemService (Context.WINDOW_SERVICE);
        if (service != null)
        {
            Display display = service.getDefaultDisplay ();

            // A square display gives false, i.e. not portrait.
            if (display != null) result = display.getWidth () < display.getHeight ();
        }
        return result;
    }

    /**
     * Vrai si l'orientation demandée est LANDSCAPE, SENSOR_LANDSCAPE ou REVERSE_LANDSCAPE.
     */
    public static boolean isLandscape (Activity activity)
    {
        int requestedOrientation = activity.getRequestedOrientation ();

        // Any other requested value gives false.
        switch (requestedOrientation)
        {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return true;

            default:
                return false;
        }
    }

    /**
     * Est-ce que l'écran est allumé ?
     *
     * @return la valeur de PowerManager.isScreenOn()
     */
    public static boolean isScreenOn (Context context)
    {
        PowerManager powerManager = (PowerManager) context.getSystemService (Context.POWER_SERVICE);

        return powerManager.isScreenOn ();
    }

    /**
     * Retourne vrai si l'écran est en train d'afficher le "clavier de verouillage"
     *
     * @return true si l'écran est en demande de saisie pour déverouillage
     */
    public static boolean isKeyguardLocked (Context context)
    {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService (Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input.
        return keyguardManager.inKeyguardRestrictedInputMode ();
    }
}
