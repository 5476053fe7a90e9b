/*
 * Logs under the tag "ErrorReporter". String.valueOf turns a null message into "null", and the
 * throwable's stack trace is logged with it.
 */
package unnamed;

import android.util.Log;

/**
 * Writes errors to the log; no crash-reporting service is built into this program.
 */
public class ErrorReporter {
    public static void report(Throwable throwable) {
        Log.e("ErrorReporter", String.valueOf(throwable.getMessage()), throwable);
    }
}
