/*
 * Sends Google Analytics hits for screens, events and exceptions, after first running the
 * BaseTracker version of each overridden method. init builds the tracker only outside debug builds
 * and only when a non-blank "analytics.tracker.id" is configured. It also puts a
 * CrashFilterHandler and an ExceptionReporter in front of the existing default uncaught exception
 * handler, and sends an "appstart" event. Each tracking method checks tracker for null, so before
 * init, or with no id, only the base behaviour runs. Exception hits are described by the shared
 * ThreadExceptionParser.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger.LogLevel;
import com.google.android.gms.analytics.Tracker;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Map;

public final class AnalyticsTracker extends BaseTracker {

	private Tracker tracker;
	private final ThreadExceptionParser exceptionParser = new ThreadExceptionParser();
	
	@Override
	public void init(Context context) {
		super.init(context);
		
		// The null check keeps a second init call from building another tracker and stacking
		// another handler chain.
		if(tracker == null && !AppConfig.isDebug()) {
			String trackerId = AppConfig.getAppConfig().getString("analytics.tracker.id");
			if(trackerId != null && trackerId.trim().length() > 0) {
				GoogleAnalytics ga = GoogleAnalytics.getInstance(context.getApplicationContext());
				if (AppConfig.isDebug()) {
					ga.getLogger().setLogLevel(LogLevel.VERBOSE);
					ga.setDryRun(true);
				}
				tracker = ga.newTracker(trackerId);
				// The reporter wraps the handler that was the default before this call, so a crash
				// passes from CrashFilterHandler to this reporter and then on to that earlier
				// handler.
				ExceptionReporter exceptionReporter = new ExceptionReporter(
						tracker,
						Thread.getDefaultUncaughtExceptionHandler(),
						context);
				exceptionReporter.setExceptionParser(exceptionParser);

				// Make myHandler the new default uncaught exception handler.
				UncaughtExceptionHandler myHandler = new CrashFilterHandler(exceptionReporter);
				Thread.setDefaultUncaughtExceptionHandler(myHandler);
				
				// The dispatch period is in seconds, so queued hits go out about every 30 seconds.
				GoogleAnalytics.getInstance(context).setLocalDispatchPeriod(30);
				
				Map<String, String> hitParameters = new HitBuilders.EventBuilder()
					.setCategory("UX")
					.setAction("appstart")
					.build();
				
				tracker.send(hitParameters);
			}
		}
	}
	
	@Override
	public void onReceive2(Context context, Intent intent) {
		try {
			if (AppConfig.isDebugEnabled()) {
				GoogleAnalytics.getInstance(context).getLogger().setLogLevel(LogLevel.VERBOSE);
			}
			// The Analytics campaign receiver parses the incoming intent; anything it throws is
			// reported as non-fatal instead of escaping the receiver.
			new CampaignTrackingReceiver().onReceive(context, intent);
		} catch(Throwable th) {
			reportException(th, false);
		}
	}
	
	@Override
	public void trackScreen(String activityName) {
		super.trackScreen(activityName);
		if(tracker != null) {
			tracker.setScreenName(activityName);
			tracker.send(new HitBuilders.AppViewBuilder().build());
		}
	}
	
	@Override
	public void trackEvent(String action, String label) {
		super.trackEvent(action, label);
		if(tracker != null) {
			// Only the action goes into this hit, under category "ui_action"; the label reaches
			// just the base tracker.
			tracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction(action)
				.build());
		}
	}
	
	@Override
	public void trackEventWithLabel(String action, String label, String description) {
		super.trackEventWithLabel(action, label, description);
		if(tracker != null) {
			// Action and label are sent; the description goes only to the base tracker.
			tracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction(action)
				.setLabel(label)
				.build());
		}
	}
	

	@Override
	public void trackException(Throwable th, boolean isFatal, String description) {
		super.trackException(th, isFatal, description);
		Thread current = Thread.currentThread();
		sendException(th, isFatal, current);
	}

	
	final void sendException(Throwable throwable, boolean isFatal, Thread thread) {
		if (tracker != null) {
			tracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(exceptionParser.getDescription(thread != null ? thread.getName() : "", throwable))
					.setFatal(isFatal)
					.build());
		}
	}
	
}
