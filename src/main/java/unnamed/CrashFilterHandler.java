/*
 * Uncaught exception handler placed in front of another handler that decides, crash by crash,
 * whether to pass the crash on. Crashes it filters out are logged and, when ErrorReporter.instance
 * is an AnalyticsTracker, sent as non-fatal; they never reach the wrapped handler. All other
 * crashes go to the wrapped handler when it is not null.
 */
package unnamed;

import android.util.Log;

import java.lang.Thread.UncaughtExceptionHandler;

public class CrashFilterHandler implements UncaughtExceptionHandler {

	private static final String TAG = LogUtil.tagFor(CrashFilterHandler.class);
	
	private final UncaughtExceptionHandler defaultHandler;
	
	public CrashFilterHandler(UncaughtExceptionHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		String name = thread != null ? thread.getName() : "";
		boolean skip = name != null && name.startsWith("AdWorker");
		
		// Crashes from ad worker threads and one known NullPointerException stack pattern are
		// only logged and reported; everything else goes to the previous handler.
		if(skip == false) {
			if(throwable != null) {
				Throwable cause = throwable.getCause();
				if(cause != null && cause instanceof NullPointerException) {
					StackTraceElement[] stackTrace = cause.getStackTrace();
					// Both top frames are compared, so a trace shorter than two frames is never
					// filtered.
					if(stackTrace != null && stackTrace.length >= 2) {
						StackTraceElement stack0 = stackTrace[0];
						StackTraceElement stack1 = stackTrace[1];
						if(stack0 != null && stack0.getClassName() != null && stack0.getMethodName() != null &&
								stack1 != null && stack1.getClassName() != null && stack1.getMethodName() != null &&
								stack0.getClassName().contains("acm") && stack0.getMethodName().contains("a") &&
								stack1.getClassName().contains("acz") && stack1.getMethodName().contains("onTransact")) {
							skip = true;
						}
					}
				}
			}
		}
		if(skip) {
			if(ErrorReporter.instance instanceof AnalyticsTracker) {
				((AnalyticsTracker)ErrorReporter.instance).sendException(throwable, false, thread);
			}
			Log.e(TAG, "catched", throwable);
		}
		else if(defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		}
	}
	
	
}
