/*
 * Interstitial component that asks the user to rate the app once the recorded launches reach a
 * threshold taken from InfoStore. recordLaunch raises a counter in the "RatingService" prefs, and
 * shouldShowRateDialog compares that count plus one with INTERSTITIAL_RATING_COUNT. A missing or
 * negative threshold turns the dialog off. Rating or declining sets a lasting opt-out, while
 * cancelling clears the counter, so the dialog can return after enough further launches. Each
 * close notifies the AdController with Ad.RATING.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.dorlavia.android.util.gps.Ad;
import com.dorlavia.android.util.infosapps.InfosDef;

public final class RatingController implements InterstitialComponent {

	final Context context;
	final AdController listener;

    private final SharedPreferences prefs;

    /**
     * Read from prefs at construction and set by the rate and decline buttons, so this instance
     * stops offering the dialog at once.
     */
    boolean optedOut = false;

    public RatingController(Context context, AdController listener) {
		this.context = context;
		this.listener = listener;
		prefs = context.getSharedPreferences("RatingService", Context.MODE_PRIVATE);
        optedOut = prefs.getBoolean("RATING_OPT_OUT", false);

        log("optOut : "+optedOut);
	}

	public static void recordLaunch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("RatingService", Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		// A missing counter starts from 0, so the first call stores 1.
		edit.putInt("RATING_LAUNCH_COUNT", prefs.getInt("RATING_LAUNCH_COUNT", 0)+1);
		edit.commit();
	}
	
	@Override
	public final void onCreate() {
	}
	
	static void trackEvent(String label) {
		ErrorReporter.instance.log("Rating Interstitial - "+label, LogTags.TAG);
	}
	
	
	private static void log(String text){
		if(AppConfig.isDebugEnabled()) Log.d(TAG, "Rating Interstitial - "+text);
	}
	
	private boolean shouldShowRateDialog() {
        if(optedOut) {
            log("shouldShowRateDialog : optOut : "+optedOut);
			return false;
		}

		int launchCoutMax = InfoStore.getInt(InfosDef.INTERSTITIAL_RATING_COUNT, -1);
		// With a threshold of 5 and 4 stored launches, 4 + 1 = 5 meets it and the dialog is due.
		int launchCoutTmp  = prefs.getInt("RATING_LAUNCH_COUNT", 0) + 1;
		
		// The -1 default means a missing threshold never shows the dialog; a threshold of 0 or 1
		// is always met, since the value compared is at least 1.
		if(launchCoutMax < 0) {
            log("shouldShowRateDialog : launchCoutMax : "+launchCoutMax);
			return false;
		}

        log("shouldShowRateDialog : launchCount >= launchCoutMax : "+(launchCoutTmp >= launchCoutMax)+" : "+launchCoutTmp+" "+launchCoutMax);
		return launchCoutTmp >= launchCoutMax;
		
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public final boolean show(final Activity activity) {
		
		if(shouldShowRateDialog()) {
			trackEvent("show");
			AlertDialogBuilder builder = new AlertDialogBuilder(activity, Strings.get("rating.title"));
			builder.setMessage(Strings.get("rating.msg"));

			builder.setPositiveButton(Strings.get("rating.ok"), new OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					trackEvent("rate");
                    String packageName = context.getPackageName();

                    Uri parse = MarketHelper.buildMarketUri(packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, parse);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // stored context, which Android requires when that context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    SharedPreferences prefs = context.getSharedPreferences("RatingService", Context.MODE_PRIVATE);
                    Editor edit = prefs.edit();
                    // The opt-out is stored in the same file the constructor reads, so later
                    // instances also see it.
                    edit.putBoolean("RATING_OPT_OUT", true);
                    edit.commit();
                    optedOut = true;
					listener.notifyClosed(Ad.RATING);
				}});
			
			builder.setNegativeButton(Strings.get("rating.no"), new OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					trackEvent("no");
					SharedPreferences prefs = context.getSharedPreferences("RatingService", Context.MODE_PRIVATE);
					Editor edit = prefs.edit();
                    edit.putBoolean("RATING_OPT_OUT", true);
                    edit.commit();
                    optedOut = true;
					listener.notifyClosed(Ad.RATING);
				}});
			builder.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					trackEvent("cancel");
					SharedPreferences prefs = context.getSharedPreferences("RatingService", Context.MODE_PRIVATE);
					Editor edit = prefs.edit();
					// Clearing the counter restarts the count: with a threshold of 5, the dialog
					// is due again after 4 more recordLaunch calls.
					edit.remove("RATING_LAUNCH_COUNT");
					edit.commit();
					listener.notifyClosed(Ad.RATING);
				}
			});
			builder.show();

			// The message is centered after show.
			TextView textView = (TextView)builder.findViewById(android.R.id.message);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			return true;
		}
		
		return false;
	}
	
	@Override
	public final void onPause() {
	}

	@Override
	public final void onDestroy() {
	}

	@Override
	public final boolean isReady() {
		// Readiness re-evaluates the opt-out, the threshold and the counter on each call.
		return shouldShowRateDialog();
	}
    
    @Override
    public final boolean isReadyOnResume() {
        return shouldShowRateDialog();
    }
	
}
