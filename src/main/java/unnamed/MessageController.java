/*
 * Interstitial component that shows a message dialog described by entries in InfoStore. A message
 * is shown when the installed versionCode lies between the configured minimum and maximum, and
 * when its per-id show count in the "INFO_APP_MESSAGER" prefs is below MESSAGE_COUNT. A count of
 * zero or less means no limit. Each display raises the stored count before the dialog is built.
 * Every way of closing the dialog notifies the AdController with Ad.MESSAGER. The lifecycle hooks
 * are empty and isReady always returns true, so whether a message appears is decided only inside
 * show.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorlavia.android.util.gps.Ad;
import com.dorlavia.android.util.infosapps.InfosDef;

import java.util.Map;

public final class MessageController implements InterstitialComponent {

	final AdController listener;
	private final SharedPreferences prefs;
	
	public MessageController(Context context, AdController listener) {
		this.listener = listener;
		// The prefs file is opened from the application context, so the store does not depend on
		// the context passed in.
		prefs = context.getApplicationContext().getSharedPreferences("INFO_APP_MESSAGER", Context.MODE_PRIVATE);
	}

	private static void log(String text){
		if(AppConfig.isDebugEnabled()) Log.d(TAG, "Messager "+text);
	}
	
	private boolean shouldShowMessage(final Context context){
		boolean shouldShowMessage = false;
        try {
            Map<String, Object> newInfos = InfoStore.getInfos();
            if (newInfos != null) {
                // The values are cast to Integer; a value of another type throws
                // ClassCastException, which is caught below, so no message is shown.
                Integer infoVersionCodeMin = (Integer) newInfos.get(InfosDef.MESSAGE_VERSION_CODE_MIN.toString());
                Integer infoVersionCodeMax = (Integer) newInfos.get(InfosDef.MESSAGE_VERSION_CODE_MAX.toString());
                if (infoVersionCodeMin != null && infoVersionCodeMax != null) {
                    int currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
                    // The range is inclusive: with min 10 and max 20, versionCode 15 and 20 pass,
                    // while 21 is only logged.
                    if (currentVersionCode >= infoVersionCodeMin && currentVersionCode <= infoVersionCodeMax) {
                        Integer infoMessageId = (Integer) newInfos.get(InfosDef.MESSAGE_ID.toString());
                        Integer infoMessageCount = (Integer) newInfos.get(InfosDef.MESSAGE_COUNT.toString());
                        // Show counts are keyed by the message id as a string, so a new id starts
                        // again from 0.
                        int messageShowCount = prefs.getInt(String.valueOf(infoMessageId), 0);
                        // With MESSAGE_COUNT 3 and 3 earlier shows the message is skipped; with 0
                        // it is always shown. A missing count fails on unboxing and ends in the
                        // catch, so nothing is shown.
                        if (infoMessageCount > 0 && messageShowCount >= infoMessageCount) {
                            log("message already show " + messageShowCount + " times, so skip it");
                        } else {
                            shouldShowMessage = true;
                        }
                    } else {
                        log(currentVersionCode + " >= " + infoVersionCodeMin + " && " + currentVersionCode + " <= " + infoVersionCodeMax);
                    }
                } else {
                    log("no message to show " + infoVersionCodeMin + " " + infoVersionCodeMax);
                }
            } else {
                log("no message to show newInfos == null");
            }
        } catch (Exception e) {
            // Any failure is reported and logged, and the method answers false.
            ErrorReporter.instance.reportException(e, true);
            LogUtil.logInfo(TAG, e);
        }
		return shouldShowMessage;
	}
	
	@Override
	public final void onCreate() {
	}
	
	@Override
	public final boolean show(final Activity activity) {
		boolean acitivtyShown = false;
		try {
			if(shouldShowMessage((Context) activity)) {
                Map<String, Object> newInfos = InfoStore.getInfos();

                Integer infoMessageId = (Integer) newInfos.get(InfosDef.MESSAGE_ID.toString());
                int messageShowCount = prefs.getInt(String.valueOf(infoMessageId), 0);
                log("show message for " + messageShowCount + " times");
                // The count is committed before the dialog is built, so a later failure in this
                // block still counts as a display.
                prefs.edit().putInt(String.valueOf(infoMessageId), messageShowCount + 1).commit();

                final String infoTitle = (String) newInfos.get(InfosDef.MESSAGE_TITLE.toString());
                final String infoContent = (String) newInfos.get(InfosDef.MESSAGE_CONTENT.toString());
                final String infoLinkOk = (String) newInfos.get(InfosDef.MESSAGE_LINK_OK.toString());

				AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity, infoTitle);
				// OK first reports the close and then opens the configured link, if there is one.
				dialogBuilder.setPositiveButton(activity.getString(android.R.string.ok), new OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						listener.notifyClosed(Ad.MESSAGER);
						if(infoLinkOk != null) {
							IntentUtil.openLink(activity, infoLinkOk);
						}
					}
				});

				// A cancel button appears only when there is a link; otherwise OK is the only
				// button.
				if(infoLinkOk != null) {
					dialogBuilder.setNegativeButton(activity.getString(android.R.string.cancel), new OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							listener.notifyClosed(Ad.MESSAGER);
						}
					});
				}
				// Back or an outside touch also reports the close, so the AdController hears of
				// every dismissal.
				dialogBuilder.setOnCancelListener(new OnCancelListener() {
					public void onCancel(final DialogInterface dialog) {
						listener.notifyClosed(Ad.MESSAGER);
					}
				});

				// The content is parsed as HTML, so markup in the message is rendered.
				dialogBuilder.setMessage(Html.fromHtml(infoContent));
				dialogBuilder.show();

				// The message view is looked up after show and centered only if it is a TextView.
				View messageView = dialogBuilder.findViewById(android.R.id.message);
				if (messageView instanceof TextView) {
					((TextView) messageView).setGravity(Gravity.CENTER);

				}
				// True is returned only after the dialog was shown without an exception.
				acitivtyShown = true;
			}
		} catch (Exception e) {
			ErrorReporter.instance.reportException(e, true);
			LogUtil.logInfo(TAG, e);
		}
		return acitivtyShown;
	}
	
	@Override
	public final void onPause() {
	}

	@Override
	public final void onDestroy() {
	}

	@Override
	public final boolean isReady() {
		// Always ready, because show does the real checks itself.
		return true;
	}
	
	@Override
	public final boolean isReadyOnResume() {
		return true;
	}
}
