/*
 * Decides once whether the device can use a camera flash, and sets the flash mode of the camera
 * held by a CameraProvider. isFlashAvailable combines the system flash feature, a tablet check
 * through CameraUtils.detectTablet that applies only in portrait, and a list of excluded board or
 * model names, then caches the answer. setTorch works only after setCameraPreview has supplied a
 * provider. It reads the camera from that provider on every call, so a camera opened later is
 * still reached.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Contrôlleur pour la puissance de la torche et l'éclairage
 * du flash sur les appareils qui le prennent en charge.
 *
 */
public class DefaultFlashController implements FlashController {

    /**
     * Used for the package manager and configuration; FlashControllerHolder passes the application
     * context here.
     */
    private final Context context;
    /** Appareils (BOARD ou MODEL) pour lesquels le flash est indisponible. */
    private final List<String> blacklistedDevices = Arrays.asList(new String[]{
        "GT-S5830",
        "GT-S5360",
        "EK-GC100",
        "GT-P1000",
        "KFAPWA",
        "KFAPWI",
        "KFTHWA",
        "KFTHWI",
        "KFSOWI",
        "KFJWA",
        "KFJWI",
        "KFTT",
        "KFOT",
        "Kindle Fire"
    });
    /**
     * Null until the first isFlashAvailable call, then holds its result. It is never reset, so the
     * orientation seen on that first call decides the answer for the life of this object.
     */
    private Boolean flashAvailable;
    /**
     * Prévisualisation de la caméra contenant la caméra de
     * l'objet Camera.
     */
    private CameraProvider preview;

    public DefaultFlashController(final Context context) {
        this.context = context;
    }

    @Override
    public final void setCameraPreview(final CameraProvider preview) {
        this.preview = preview;
    }

    /**
     * Does nothing while no provider is set or the provider has no camera. Autofocus is cancelled
     * before the parameters are read and written. Switching on prefers torch and falls back to on.
     * Switching off prefers off and falls back to auto. If neither choice is listed, the mode is
     * left as it is, and setParameters runs only when the chosen mode differs from the current
     * one.
     */
    @Override
    public final void setTorch(final boolean enabled) {
        if (preview != null) {
            final Camera camera = preview.getCamera();
            if (camera != null) {
                try {
                    camera.cancelAutoFocus();
                    final Camera.Parameters parameters = camera.getParameters();
                    if (parameters != null) {
                        final List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                        if (supportedFlashModes != null) {
                            final String flashMode;
                            if (enabled) {
                                if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                                    if (!parameters.getFlashMode().equals(flashMode)) {
                                        parameters.setFlashMode(flashMode);
                                        camera.setParameters(parameters);
                                    }
                                } else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                                    flashMode = Camera.Parameters.FLASH_MODE_ON;
                                    if (!parameters.getFlashMode().equals(flashMode)) {
                                        parameters.setFlashMode(flashMode);
                                        camera.setParameters(parameters);
                                    }
                                }
                            } else {
                                if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                                    flashMode = Camera.Parameters.FLASH_MODE_OFF;
                                    if (!parameters.getFlashMode().equals(flashMode)) {
                                        parameters.setFlashMode(flashMode);
                                        camera.setParameters(parameters);
                                    }
                                } else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                                    flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                                    if (!parameters.getFlashMode().equals(flashMode)) {
                                        parameters.setFlashMode(flashMode);
                                        camera.setParameters(parameters);
                                    }
                                }
                            }
                        }
                    }
                } catch (final Exception ex) {
                    // Any failure in the camera calls is logged at INFO level and swallowed, so
                    // the caller gets no error and the flash mode may stay unchanged.
                    Logger.getLogger(DefaultFlashController.class.getName()).log(Level.INFO, ex.toString());
                }
            }
        }
    }

    @Override
    public final boolean isFlashAvailable() {
        if (flashAvailable == null) {
            boolean available = false;
            // In portrait the device must also pass detectTablet; in any other orientation this
            // part of the test is skipped. detectTablet also fills the static cache that
            // CameraUtils.isTabletDevice reads.
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                    && (context.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_PORTRAIT
                            ? CameraUtils.detectTablet(context) : true)) {
                final String board = android.os.Build.BOARD;
                final String model = android.os.Build.MODEL;
                boolean noneMatched = true;

                // Each entry is compared without regard to case against both BOARD and MODEL. One
                // match on either makes the flash unavailable.
                for (final String device : blacklistedDevices) {
                    if (board.equalsIgnoreCase(device) || model.equalsIgnoreCase(device)) {
                        noneMatched = false;
                        break;
                    }
                }

                available = noneMatched;
            }
            flashAvailable = available;
        }

        return flashAvailable;
    }

}
