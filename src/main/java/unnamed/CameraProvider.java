/*
 * Hands out an android.hardware.Camera through a single getter.
 */
package unnamed;

import android.hardware.Camera;

public interface CameraProvider {

	public Camera getCamera();

}
