package unnamed;

import android.content.Context;

/**
 * Source d'instance singleton pour FlashController.
 *
 */
public final class FlashControllerHolder {

    /**
     * Created on the first call and kept for the life of the process.
     */
    private static FlashController instance;

    /**
     * Renvoie l'instance actuelle de FlashController pour
     * l'application, créée lors du premier appel.
     *
     * @param context le contexte dans lequel l'application
     * s'exécute
     *
     * @return l'instance actuelle de FlashController pour
     * l'application
     */
    public static FlashController getFlashController(final Context context) {
        if (instance == null) {
            // Holds the application context so no activity is kept alive by the singleton.
            instance = new DefaultFlashController(context.getApplicationContext());
        }

        return instance;
    }
}
