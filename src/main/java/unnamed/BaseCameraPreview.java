/*
 * Camera preview container with one SurfaceView. openCamera opens the back camera; onMeasure then
 * chooses a supported preview size into previewSize, onLayout fits the SurfaceView inside the view
 * at that size's aspect ratio, and surfaceChanged restarts the preview at that size. Callers pair
 * openCamera with releaseCamera, as PActivity does in onResume2 and onPause2. The surface
 * callbacks and openCamera share surfaceLost to decide who attaches the camera: the system on a
 * fresh surface, openCamera on one that already exists. An optional orientation listener, live
 * between open and release, keeps the camera's display orientation in step with the screen.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

/**
 * Une classe qui simplifie l'implémentation d'une vue de
 * la caméra.
 *
 */
@SuppressWarnings("deprecation")
public class BaseCameraPreview extends ViewGroup implements SurfaceHolder.Callback, CameraProvider {

    /** Camera actuelle (nulle si absente) */
    protected Camera camera;
    /**
     * Last display rotation applied to the camera. openCamera sets it to -1, which matches no real
     * rotation, so the listener treats any rotation as a change until a camera updates this value.
     */
    private int displayRotation;
    /** La taille de preview actuelle calculée par onMeasure() */
    protected Point previewSize;
    /** Vrai si les ressources doivent être réallouées */
    private boolean surfaceLost = true;

    protected final String tag = LogUtil.tagFor(BaseCameraPreview.class);
    /**
     * Reused for every measure. After the first measure with a camera, previewSize refers to this
     * same object, so writing here also changes previewSize.
     */
    private final Point tempSize = new Point();
    /** Interface utilisateur de la surface */
    protected final SurfaceView surfaceView;
    /** La preview de la caméra */
    protected final SurfaceHolder surfaceHolder;
    /**
     * Message d'erreur affiché en cas d'échec à l'ouverture
     * d'une camera
     */
    protected final Toast errorToast;
    /**
     * Stays null unless needsOrientationListener() returns true or the activity is in landscape.
     * openCamera enables it and releaseCamera disables it.
     */
    private OrientationEventListener orientationListener;

    /**
     * Une classe qui simplifie l'implémentation d'une vue de
     * caméra.
     *
     * @param activité le contexte actuel mis en donnée tel un
     * objet Activité.
     */
    @SuppressLint("ShowToast")
    public BaseCameraPreview(final Activity activité) {
        super(activité);

        surfaceView = new SurfaceView(activité);
        // The only child; layoutPreview and onLayout take child 0 to be this SurfaceView.
        addView(surfaceView);

        surfaceHolder = surfaceView.getHolder();
        // Routes surfaceCreated, surfaceChanged and surfaceDestroyed to this view.
        surfaceHolder.addCallback(this);
        // The push-buffer type is needed for a camera preview on older platform versions. Newer
        // versions ignore it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Built once and shown on each failed open, which is why the ShowToast lint check is
        // suppressed.
        errorToast = Toast.makeText(activité, Strings.get("camera.preview.error.open"),
                Toast.LENGTH_SHORT);

        // needsOrientationListener() is called from the constructor, so an override runs before
        // the subclass's own fields are initialized.
        if (needsOrientationListener()
                || ResourceHelper.isLandscape(activité)) {
            // Created only here, so whether rotation is tracked is fixed for the view's lifetime,
            // including by the landscape check made at construction.
            orientationListener = new OrientationEventListener(this.getContext()) {
                @Override
                public final void onOrientationChanged(final int orientation) {
                    // The sensor angle passed in is ignored and the display's rotation is read
                    // instead. For example, turning a portrait device sideways changes ROTATION_0
                    // to ROTATION_90 or ROTATION_270, which differs from the stored value and
                    // triggers a single update.
                    final int rotation = DisplayOrientation.getRotation(getContext());
                    // Reacts only when the coarse display rotation changes, not on every change of
                    // sensor angle.
                    if (rotation != BaseCameraPreview.this.displayRotation) {
                        BaseCameraPreview.this.displayRotation = rotation;
                        // Without a camera the new rotation is only recorded; when a camera
                        // arrives, setCamera applies the orientation itself.
                        if (BaseCameraPreview.this.camera != null) {
                            try {
                                // From API 14 setDisplayOrientation may be called while the
                                // preview runs. Below that, the preview has to be stopped around
                                // the call.
                                if (DeviceInfo.SDK_VERSION >= 14) {
                                    updateDisplayOrientation();
                                } else {
                                    BaseCameraPreview.this.camera.stopPreview();
                                    updateDisplayOrientation();
                                    BaseCameraPreview.this.camera.startPreview();
                                }
                            } catch (final Throwable throwable) {
                                // Errors are logged and swallowed so the sensor callback never
                                // propagates them.
                                LogUtil.logError(BaseCameraPreview.this.tag, throwable);
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Camera.open() opens the first back-facing camera, which matches the id given by
     * getBackCameraId().
     */
    private void updateDisplayOrientation() {
        // Requires a non-null camera; every caller checks for one first.
        CameraUtils.setCameraDisplayOrientation(getContext(),
                camera, CameraUtils.getBackCameraId());
        // Records the applied rotation so the listener does not apply it a second time.
        displayRotation = DisplayOrientation.getRotation(getContext());
    }

    /**
     * Renvoie une taille de preview assortie aux dimensions
     * demandées.
     *
     * @param possibleWidth la largeur sollicitée
     * @param possibleHeight la hauteur sollicitée
     *
     * @return la taille la plus proche de celle demandée ou
     * null lorsque les dimensions demandées sont impossibles
     * à assortir.
     */
    protected final Camera.Size chooseOptimalSize(
            final int possibleWidth, final int possibleHeight) {
        // Requires a non-null camera. Returns null when the camera reports "empty parameters"; any
        // other runtime error propagates to the caller.
        Camera.Size result = null;

        try {
            result = CameraUtils.getOptimalPreviewSize(
                    camera.getParameters(), possibleWidth, possibleHeight);
        } catch (final RuntimeException exception) {
            if (exception.getMessage() == null
             || !exception.getMessage().contains("empty parameters")) {
                throw exception;
            }
        }

        // A null result makes onMeasure fall back to the view's own size.
        return result;
    }

    /**
     * Actualise le placement de la preview par rapport à la vue
     * de taille donnée avec les dimensions du ratio de la
     * preview jointes.
     *
     * Utilisée après la mesure.
     *
     * @param viewWidth la largeur de la vue
     * @param viewHeight la hauteur de la vue
     * @param optimalWidth la largeur optimale
     * de la preview
     * @param optimalHeight la hauteur optimale de la preview
     */
    protected final void layoutPreview(
            final int viewWidth, final int viewHeight,
            final int optimalWidth, final int optimalHeight) {

        // The first child is the SurfaceView added in the constructor.
        final View childAt = getChildAt(0);

        // A zero or negative preview size leaves the child where it is and avoids a division by
        // zero.
        if (optimalWidth > 0
         && optimalHeight > 0) {

            final int previewLeft, previewTop, previewRight, previewBottom;

            // Compares the ratios by cross-multiplying, so no floating point is needed. When the
            // view is wider than the preview, the preview fills the height and is centered
            // horizontally. Example: view 1000x500 and preview 640x480 give 480000 > 320000, a
            // width of 640*500/480 = 666, left = 167 and right = 833.
            if ((viewWidth * optimalHeight) > (viewHeight * optimalWidth)) {
                final int scaledChildWidth = optimalWidth
                        * viewHeight / optimalHeight;

                previewLeft   = (viewWidth - scaledChildWidth) / 2;
                previewTop    = 0;
                previewRight  = (viewWidth + scaledChildWidth) / 2;
                previewBottom = viewHeight;
            } else {
                // Otherwise the preview fills the width and is centred vertically. Example: view
                // 500x1000 and preview 640x480 give 240000, which is not above 640000, so height =
                // 480*500/640 = 375, top = 312 and bottom = 687. Equal ratios also land here and
                // fill the view exactly.
                final int scaledChildHeight = optimalHeight
                        * viewWidth / optimalWidth;

                previewLeft   = 0;
                previewTop    = (viewHeight - scaledChildHeight) / 2;
                previewRight  = viewWidth;
                previewBottom = (viewHeight + scaledChildHeight) / 2;
            }

            // The child always ends up inside the view, with empty bands on the two sides where
            // the aspect ratios differ.
            childAt.layout(previewLeft, previewTop, previewRight, previewBottom);
        }
    }

    /**
     * Ouvre une caméra présumée celle de la plus haute qualité
     * (aka la caméra arrière).
     */
    public void openCamera(final boolean visible) {
        // Forces the next orientation event to count as a change.
        displayRotation = -1;

        // visible only changes the SurfaceView's visibility; the camera is opened either way.
        if (visible) {
            surfaceView.setVisibility(VISIBLE);
        } else {
            surfaceView.setVisibility(INVISIBLE);
        }

        try {
            // Camera.open() returns null on a device without a back camera, which passes through
            // setCamera with no error and no toast. A camera that cannot be opened, for example
            // one in use elsewhere, makes it throw instead.
            setCamera(Camera.open());
            // When the surface already exists, its callbacks do not fire again. They are run here
            // so the new camera gets the display and the preview starts. surfaceChanged ignores
            // the -1 arguments.
            if (!surfaceLost) {
                // surfaceLost starts true, so on the first open the system's own callbacks attach
                // the camera. surfaceCreated runs first so the display is attached before
                // surfaceChanged starts the preview.
                surfaceCreated(surfaceHolder);
                surfaceChanged(surfaceHolder, -1, -1, -1);
            }
        } catch (final RuntimeException exception) {
            // The failure is reported only through the log and the toast; the method does not
            // throw.
            Log.e(tag, "RuntimeException caused by Camera.open()", exception);

            errorToast.show();

            // With no camera, onMeasure keeps the old previewSize and the surface callbacks do no
            // camera work.
            camera = null;
        }

        // From here the surface is taken as live until surfaceDestroyed says otherwise, even if
        // opening failed.
        surfaceLost = false;
        if (orientationListener != null) {
            // Enabled even when opening failed; the listener then only records rotations.
            orientationListener.enable();
        }
    }

    /**
     * Vrai lorsqu'un {@link OrientationEventListener} doit
     * être assigné au conteneur de la caméra de prévisualisation
     * de manière à répondre aux rotations de la caméra.
     *
     * @return vrai lorsqu'un  OrientationEventListener doit
     * être utilisé
     */
    public boolean needsOrientationListener() {
        // Default false; subclasses override it. It is read during construction.
        return false;
    }

    /**
     * Libère les ressources associées à cette classe.
     */
    public final void releaseCamera() {
        // The preview callback is cleared and the preview stopped before release. Setting the
        // field to null makes repeated calls do nothing and lets later callers see that there is
        // no camera.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        if (orientationListener != null) {
            // Stops sensor events until the next openCamera enables the listener again.
            orientationListener.disable();
        }
    }

    /**
     * Redémarre la vue de prévisualisation de la caméra.
     *
     * @param newWidth la nouvelle largeur de la prévisualisation
     * @param newHeight la nouvelle hauteur de la prévisualisation
     */
    protected final void restartPreview(final int newWidth, final int newHeight) {
        // surfaceChanged passes previewSize here, so the size is the one onMeasure chose; nothing
        // happens without a camera.
        if (camera != null) {
            try {
                // A failed stop is logged and ignored so the size change still goes ahead.
                camera.stopPreview();
            } catch (final Exception e) {
                Log.e(tag, "RuntimeException caused by stopPreview()", e);
            }

            try {
                final Camera.Parameters cameraParams = camera.getParameters();

                // Asks for a new layout so onLayout places the child for the new size.
                requestLayout();

                // setParameters throws a RuntimeException for a size the camera does not support.
                // The error is logged and the preview restarts with the previous size.
                cameraParams.setPreviewSize(newWidth, newHeight);
                camera.setParameters(cameraParams);
            } catch (final RuntimeException exception) {
                Log.e(tag, "RuntimeException caused by setPreviewSize()", exception);
            }

            try {
                // Reads the parameters again, so they hold whatever preview size the camera
                // accepted above.
                final Camera.Parameters cameraParams = camera.getParameters();

                // Camera.Parameters returns null here when the camera supports no colour effects.
                final List<String> supportedEffects = cameraParams.getSupportedColorEffects();

                // The effect is applied only when a subclass asks for one and the camera lists it
                // as supported.
                if (getColorEffect() != null
                 && supportedEffects != null
                 && supportedEffects.contains(getColorEffect())) {
                    cameraParams.set("effect", getColorEffect());
                }

                camera.setParameters(cameraParams);
                // The size and effect are in place before the preview starts.
                camera.startPreview();

                camera.setParameters(cameraParams);
            } catch (final Exception exception) {
                // A failure before startPreview leaves the preview stopped; it is logged, not
                // thrown.
                Log.e(tag, "RuntimeException caused by startPreview()", exception);
            }
        }
    }

    @Override
    public Camera getCamera() {
        // Null while no camera is open or after opening failed.
        return camera;
    }

    /**
     * Renvoie l'éffet de couleur sollicité ou renvoie null
     * lorsque les paramètres par défaut sont actifs.
     *
     * @return l'éffét de couleur
     */
    protected String getColorEffect() {
        // Null keeps the camera's default color effect. Subclasses override this.
        return null;
    }

    /**
     * Position les vues fils.
     *
     * @param left left constraint of the viewfinder
     * @param top top constraint of the viewfinder
     * @param right right constraint of the viewfinder
     * @param bottom bottom constraint of the viewfinder
     */
    @Override
    protected void onLayout(final boolean changed, final int left,
                                                 final int top,
                                                 final int right,
                                                 final int bottom) {

        // Lays out once a preview size has been measured, also when only that size changed.
        if (getChildCount() > 0
         && previewSize != null) {

            // Passes only the view's width and height, because the child is laid out in this
            // view's own coordinates and left and top are not added.
            layoutPreview(right - left, bottom - top,
                    previewSize.x, previewSize.y);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                                              final int heightMeasureSpec) {
        /*
         * Les vraies propriétés sont définis par
         * surfaceChanged(SurfaceHolder, int, int, int)
         */
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Without a camera, previewSize keeps its earlier value, which may be null.
        if (camera != null) {
            // super.onMeasure has already set the measured size, which becomes the target for
            // choosing the preview size.
            final int myWidth = getMeasuredWidth();
            final int myHeight = getMeasuredHeight();
            final Camera.Size optimalSize = chooseOptimalSize(myWidth, myHeight);
            if (optimalSize != null) {
                // Keeps the camera's supported size, whose aspect ratio layoutPreview then uses.
                tempSize.x = optimalSize.width;
                tempSize.y = optimalSize.height;
            } else {
                // Falls back to the view's own size when no supported size was found. The camera
                // may reject that size later in restartPreview.
                tempSize.x = myWidth;
                tempSize.y = myHeight;
            }
            // previewSize and tempSize are now the same object.
            previewSize = tempSize;
        }
    }

    /**
     * Paramètre l'instance de la caméra qui sera utilisée.
     *
     * @param camera la caméra
     */
    protected void setCamera(final Camera camera) {
        // A null from Camera.open() is accepted and only stored; the orientation and layout are
        // left as they were.
        this.camera = camera;
        if (this.camera != null) {
            // The orientation is set before the layout request, so the next measure uses the new
            // camera.
            updateDisplayOrientation();
            requestLayout();
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder,
                                                final int format,
                                                final int width,
                                                final int height) {

        /*
         * La preview est redémarrée avec la taille calculée
         * lors de la mesure.
         */
        if (previewSize != null) {
            // The width and height from the surface are ignored. The size computed during measure
            // is used, and nothing is restarted before a measure has happened.
            restartPreview(previewSize.x, previewSize.y);
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Without a camera this does nothing; openCamera calls it again once a camera exists and
        // the surface is live.
        try {
            if (camera != null) {
                // Attaches the surface to the camera. On IOException the error is logged and no
                // preview is shown.
                camera.setPreviewDisplay(holder);
            }
        } catch (final IOException exception) {
            Log.e(tag, "IOException caused by setPreviewDisplay()", exception);
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // The surface is lost whether or not a camera is open; openCamera then waits for its
        // callbacks.
        if (camera != null) {
            // Only the preview stops; the camera stays open.
            camera.stopPreview();
        }
        surfaceLost = true;
    }
}
