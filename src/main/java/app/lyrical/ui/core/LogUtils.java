package app.lyrical.ui.core;

import android.util.Log;

/**
 * The app's debug log.
 */
public class LogUtils {
    public static void log(String tag, String message) {
        // String.valueOf turns a null message into "null", since Log.d rejects null.
        Log.d(tag, String.valueOf(message));
    }
}
