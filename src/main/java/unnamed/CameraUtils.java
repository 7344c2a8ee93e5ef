package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Outil caméra générique.
 */
public class CameraUtils {

    /**
     * Null means not yet computed. Shared by isTabletDevice and detectTablet and kept for the life
     * of the process.
     */
    private static Boolean cachedTablet;

    /**
     * Renvoie l'id de la première caméra arrière ou '0'
     * si elle ne peut être trouvée.
     *
     * @return l'id de la caméra
     */
    public static int getBackCameraId() {
        // Stays 0 when no camera faces back, including when there are no cameras at all.
        int cameraId = 0;

        final int cameraCount = Camera.getNumberOfCameras();
        final Camera.CameraInfo camInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, camInfo);
            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }

        return cameraId;
    }

    /**
     * Gives the same result as Integer.compare.
     */
    private static int compareInts(final int first, final int second) {
        return first < second ? -1 : first == second ? 0 : 1;
    }

    /**
     * Renvoie une taille de preview sélectionnée parmis celles
     * supportées par l'objet {@link Camera.Parameters} avec les
     * dimensions les plus comparables à la largeur et la hauteur
     * sollicitées.
     *
     * @param cameraParams l'objet contenant les paramètres
     * dans lequel chercher la taille optimale
     * @param possibleWidth la largeur sollicitée
     * @param possibleHeight la hauteur sollicitée
     *
     * @return la taille optimale ou 'null' s'il n'y en a pas
     */
    public static Camera.Size getOptimalPreviewSize(
            final Camera.Parameters cameraParams,
            final int possibleWidth, final int possibleHeight) {

        // Sorts the list returned by the parameters in place.
        final List<Camera.Size> sizes = cameraParams.getSupportedPreviewSizes();
        if (sizes != null) {
            // trie les tailles par largeur croissante
            Collections.sort(sizes, new Comparator<Camera.Size>() {
                @Override
                public final int compare(final Camera.Size first, final Camera.Size second) {
                    return compareInts(first.width, second.width);
                }
            });
        }

        // A null list gives a null result.
        return selectOptimalSize(sizes, possibleWidth, possibleHeight);
    }

    /**
     * Parmis la listes des tailles donnée, renvoie la taille
     * la plus proche de la largeur et de la hauteur demandées.
     *
     * @param sizes la liste des tailles parmis lesquelles choisir
     * @param possibleWidth la largeur sollicitée
     * @param possibleHeight la hauteur sollicitée
     *
     * @return la taille optimale ou 'null' s'il n'y en a pas
     */
    private static Camera.Size selectOptimalSize(
            final List<Camera.Size> sizes, final int possibleWidth,
            final int possibleHeight) {
        Camera.Size optimalSize = null;

        try {
            if (sizes != null) {
                final double ASPECT_TOLERANCE = 0.1;
                // Floating-point division does not throw. A height of 0 gives an infinite or NaN
                // ratio, no size passes the tolerance, and the fallback by height decides.
                double targetRatio = (double) possibleWidth / possibleHeight;
                double minDiff = Double.MAX_VALUE;

                int targetHeight = possibleHeight;

                for (final Camera.Size size : sizes) {
                    final double ratio = (double) size.width / size.height;
                    // A size is skipped when its ratio differs by more than 0.1. Example: with a
                    // target of 1280x720 (1.778), 1920x1080 (1.778) is kept, while 800x480 (1.667,
                    // off by 0.111) and 640x480 (1.333) are skipped.
                    if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                        continue;
                    }
                    // essaye d'assortir à la hauteur
                    if (Math.abs(size.height - targetHeight) < minDiff) {
                        optimalSize = size;
                        minDiff = Math.abs(size.height - targetHeight);
                    }
                }

                // Every size failed the ratio test, so the nearest height wins whatever its ratio.
                // An empty list still gives null.
                if (optimalSize == null) {
                    // Aucune taille optimale n'a été trouvée : ignore la
                    // toletence du ratio et essaye de trouver seulement
                    // une taille assortie la plus proche de la hauteur.
                    minDiff = Double.MAX_VALUE;

                    for (final Camera.Size size : sizes) {
                        if (Math.abs(size.height - targetHeight) < minDiff) {
                            optimalSize = size;
                            minDiff = Math.abs(size.height - targetHeight);
                        }
                    }
                }
            }
        } catch (SecurityException | IllegalArgumentException ex) {
            // Logs the error and returns null.
            Logger.getLogger(CameraUtils.class.getName()).log(Level.SEVERE, null, ex);
            optimalSize = null;
        }

        return optimalSize;
    }

    /**
     * Définit l'orientation de l'écran de la caméra par défaut
     * de l'appareil possédant des propriétés constantes.
     *
     * @param context le contexte du fragment
     * @param camera l'instance de la caméra d'où obtenir ses
     * propriètés
     * @param cameraId l'id de la caméra de la caméra d'appareil
     * spécifique
     */
    public static void setCameraDisplayOrientation(final Context context,
                                                    final Camera camera,
                                                    final int cameraId) {

        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        final int rotation = DisplayOrientation.getRotation(context);
        int degrees = 0;
        // An unknown rotation value is treated as 0 degrees.
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0;   break;
            case Surface.ROTATION_90: degrees = 90;  break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: the sum is negated to undo the mirror. Example: orientation 270 with
            // display 0 gives 270, then (360-270)%360 = 90.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compense le miroir
        } else {  // caméra derriere
            // Back camera: adding 360 keeps the result non-negative. Example: orientation 90 with
            // display 270 gives (90-270+360)%360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }

        // camera must not be null.
        camera.setDisplayOrientation(result);
    }

    /**
     * Renvoie le résultat mis en cache de
     * {@link CameraUtils#detectTablet(android.content.Context) },
     * ou false lorsque ce résultat est vrai mais que la
     * permission de la caméra manque.
     *
     * @param context contexte de l'application
     * @return vrai si l'appareil est une tablette
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean isTabletDevice(final Context context) {
        final boolean result;

        // Computed once, on the first call.
        if (cachedTablet == null) {
            cachedTablet = detectTablet(context);
        }
        result = cachedTablet;

        // Returns false for a tablet without camera permission, otherwise the cached value. The
        // permission is checked on every call and never cached.
        return result && !PermissionRequester.hasCameraPermission(context) ? false : result;
    }

    private static boolean hasScreenLayout(final Context context,
                                                      final int screenLayout) {
        // Keeps only the screen-size bits before comparing.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == screenLayout;
    }

    /**
     * Utilise un ensemble de stratégies de filtrage afin de déterminer
     * si l'appareil actuel est une tablette.
     *
     * Utilisée comme une partie de {@link CameraUtils#isTabletDevice(android.content.Context) }.
     *
     * @param context contexte de l'application
     * @return vrai si l'appareil est susceptible d'être une tablette
     */
    public static boolean detectTablet(final Context context) {
        // A fixed landscape activity sets true even over a cached value. Otherwise a cached value
        // is returned unchanged. Without a cache the answer is true, except for one manufacturer
        // on SDK below 14 with a low or medium density and a small or normal screen.
        if (hasFixedOrientationActivity(context)) {
            cachedTablet = true;
        }
        if (cachedTablet == null) {
            cachedTablet = true;
            if ((DeviceInfo.isManufacturer("SAMSUNG"))
             && (DeviceInfo.SDK_VERSION < 14)) {
                final boolean exceptionalLowDensity = hasDensityDpi(context,
                        DisplayMetrics.DENSITY_LOW)
                        || hasDensityDpi(context, DisplayMetrics.DENSITY_MEDIUM);

                final boolean exceptionalLowScreenSize = hasScreenLayout(context, Configuration.SCREENLAYOUT_SIZE_SMALL)
                        || hasScreenLayout(context, Configuration.SCREENLAYOUT_SIZE_NORMAL);

                if (exceptionalLowDensity && exceptionalLowScreenSize) {
                    cachedTablet = false;
                }
            }
        }
        return cachedTablet;
    }

    private static boolean hasDensityDpi(final Context context,
                                       final int densityDpi) {
        return context.getResources().getDisplayMetrics().densityDpi == densityDpi;
    }

    /**
     * Renvoie true si au moins une activité dans l'application
     * a une orientation paysage fixe.
     *
     * @param context contexte de l'application
     * @return vrai si au moins une activité dans l'application
     * a une orientation paysage fixe
     */
    private static boolean hasFixedOrientationActivity(final Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            // Only activities that resolve the launch intent are examined, not every activity in
            // the package.
            Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            List<ResolveInfo> activityList = packageManager.queryIntentActivities(intent,
                    PackageManager.GET_INTENT_FILTERS);

            for (final ResolveInfo resolveInfo : activityList) {
                // Only the exact LANDSCAPE constant counts; sensor or reverse landscape does not.
                if (resolveInfo.activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    return true;
                }
            }

            return false;
        } catch (final RuntimeException exception) {
            // Any runtime error results in false.
            exception.printStackTrace();
        }
        return false;
    }
}
