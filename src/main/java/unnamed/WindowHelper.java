/*
 * Static helpers that set window flags. One keeps an activity's screen on. Another lets a dialog
 * show over the keyguard and dismiss it, turn the screen on and keep it on. A third makes a dialog
 * fullscreen with no title.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

public class WindowHelper {
	protected static String TAG = LogUtil.tagFor(WindowHelper.class);

	public static void keepScreenOn(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	public static void applyDialogFlags(Dialog dialog) {
		dialog.getWindow().addFlags(
    		WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
    		WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
    		WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
    		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

    public static void setFullscreenDialog(Dialog dialog) {
        // Android accepts window features only before the dialog's content is set, so this must be
        // called before the dialog is built or shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
