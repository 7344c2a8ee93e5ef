/*
 * Builds the description used for Analytics exception hits as "Thread: name, Exception: stack
 * trace". Digits are removed from the thread name and the ends are trimmed, so "AsyncTask #3"
 * becomes "AsyncTask #" and crashes from numbered threads share one name.
 */
package unnamed;

import com.google.android.gms.analytics.ExceptionParser;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ThreadExceptionParser implements ExceptionParser {

	@Override
	public String getDescription(String threadName, Throwable throwable) {
		String name = threadName;
		if (name != null) {
			name = name.replaceAll("[0123456789]", "").trim();
		}
		StringWriter stackTrace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stackTrace));
		return String.format("Thread: %s, Exception: %s", name, stackTrace.toString());
	}
	
}
