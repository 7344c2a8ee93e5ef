package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Utilitaire de lecture et de sauvegarde des propriétés
 * de désinstallation.
 */
public class UninstallTracker {

    /**
     * TAG des logueurs.
     */
    public final static String TAG =
            LogUtil.tagFor(UninstallTracker.class);
    /**
     * Null until getCachedProperties or saveProperties fills it.
     */
    private static Properties cachedProperties;

    /**
     * A missing key makes Long.parseLong(null) throw NumberFormatException, so it gives 0, as does
     * text that is not a number.
     */
    public static long getLongProperty(final Properties properties,
                                                        final String key) {
        long l = 0;
        try {
            l = Long.parseLong(properties.getProperty(key));
        } catch (final NumberFormatException ignore) {
            // Une valeur manquante ou invalide donne simplement 0.
        }

        return l;
    }

    /**
     * Renvoie le fichier qui contient des propriétés de désinstallation
     * persistantes.
     *
     * @return le fichier qui contient des propriétés de désinstallation
     * persistantes
     */
    public static File getUninstallFile(final Context context) {
        // Lives in the app's private files directory.
        return new File(context.getFilesDir(), "uninstall");
    }

    /**
     * Charge les propriétés de désinstallation exposées par le
     * fournisseur de contenu du paquet donné.
     *
     * @param context le contexte:activité actuel
     * @param packageName le packageName de l'authority de comptabilisation
     * @return les propriétés lues ou null en cas d'échec
     */
    public static Properties loadFromProvider(final Context context,
                                                                final String packageName) {
        // Reads from the authority packageName + ".provider". Any failure, including a missing
        // provider, gives null.
        Properties properties = null;
        try {
            AppConfig.isDebug();
            final Uri uri = Uri.parse("content://"
                    + packageName + ".provider/uninstall");

            final AssetFileDescriptor assetFileDescriptor =
                    context.getContentResolver()
                    .openAssetFileDescriptor(uri, "r");
            final InputStream inputStream = assetFileDescriptor.createInputStream();
            properties = loadProperties(inputStream);
        } catch (final Throwable throwable) {
        }

        return properties;
    }

    /**
     * A null stream gives null. The stream is always closed, and on a read error the keys read so
     * far are returned.
     */
    private static Properties loadProperties(final InputStream inputStream) {
        Properties properties = null;
        if (inputStream != null) {
            try {
                properties = new Properties();
                properties.load(inputStream);
            } catch (final IOException exception) {
                // les propriétés lues jusque-là sont renvoyées
            } finally {
                try {
                    inputStream.close();
                } catch (final IOException exception) {
                    exception.printStackTrace();
                }
            }
        }

        return properties;
    }

    /**
     * Sauvegarde les propriétés persistantes.
     *
     * @param context le contexte actuel
     * @param properties les propriétés à sauvegarder dans le stockage
     * persistant
     */
    public static void saveProperties(final Context context,
                                               final Properties properties) {
        FileOutputStream stream = null;
        try {
            // Replaces the file. The cache is updated only after store succeeds.
            stream = new FileOutputStream(getUninstallFile(context));
            properties.store(stream, "");
            cachedProperties = properties;
        } catch (final IOException exception) {
            exception.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Renvoie les propriétés de désinstallation dans un objet
     * Properties et met en cache les propriétés pour éliminer
     * les lectures du stockage.
     *
     * @param context le contexte actuel
     * @return l'objet des propriétés mis en cache à partir
     * de la première lecture du fichier ou new Properties
     * si les propriétés sont absentes
     */
    public static Properties getCachedProperties(final Context context) {
        // A missing file makes FileInputStream throw FileNotFoundException, which leads to an
        // empty Properties. Callers share the returned object, so changes to it are seen by later
        // callers.
        if (cachedProperties == null) {
            Properties properties = null;
            try {
                properties = loadProperties(new FileInputStream(getUninstallFile(context)));
            } catch (final IOException exception) {
            }

            if (properties == null) {
                properties = new Properties();
            }

            cachedProperties = properties;
        }
        return cachedProperties;
    }
}
