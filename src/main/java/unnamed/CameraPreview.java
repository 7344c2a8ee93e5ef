/*
 * Camera preview view that picks a preview size from its measured size and lays the preview out.
 * When OrientationPreference reports native portrait, the width and height are swapped. openCamera
 * fixes swapDimensions, onMeasure chooses optimalSize, and onLayout and surfaceChanged use it.
 * Until a size has been chosen, those two do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.dorlavia.android.util.widget.preference.OrientationPreference;

public class CameraPreview extends BaseCameraPreview {

	private boolean swapDimensions;

	private Camera.Size optimalSize;

	private final SharedPreferences prefs;
	private final Activity activity;
    
	public CameraPreview(Activity activity, SharedPreferences prefs) {
		super(activity);
		this.activity = activity;
		this.prefs = prefs;
	}
	
	@Override
	public final void openCamera(boolean fullHD) {
        // This is set before the camera opens, so each later measure and layout uses the
        // orientation in force at this open.
        swapDimensions = OrientationPreference.isNativePortrait(activity, prefs);
		super.openCamera(fullHD);
	}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(optimalSize == null || getChildCount() <= 0) {
            return;
        }
        int width;
        int height;
        if (swapDimensions) {
            // With swapping, an optimal size of 1920x1080 is laid out as 1080 wide and 1920 high.
            width = optimalSize.height;
            height = optimalSize.width;
        } else {
            width = optimalSize.width;
            height = optimalSize.height;
        }
        layoutPreview(r - l, b - t, width, height);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (camera != null) {

			int w = getMeasuredWidth();
			int h = getMeasuredHeight();

			try {
				if(swapDimensions) {
					// In portrait the measured height is passed as the width, so the chosen size
					// fits the swapped layout in onLayout.
					optimalSize = chooseOptimalSize(h, w);
				} else {
					optimalSize = chooseOptimalSize(w, h);
				}
			} catch (RuntimeException e) {
				// A RuntimeException whose message contains "empty parameters" is swallowed and
				// optimalSize keeps its previous value; any other is rethrown.
				if (e.getMessage() == null || !e.getMessage().contains("empty parameters")) {
					throw e;
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if(camera != null && optimalSize != null) {
			// The preview restarts with the camera's unswapped size, not the swapped layout
			// dimensions.
			restartPreview(optimalSize.width, optimalSize.height);
		}
	}
	
}
