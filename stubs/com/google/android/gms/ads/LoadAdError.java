/*
 * Stand-in for AdMob's load error (not served here). There is no ad server here, so every load
 * ends with noFill(), delivered on the main thread as the SDK does.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Calls back with the no-fill error once the main thread is free. */
    public static void noFill(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    /** The same, for a listener that may be missing. */
    public static void noFill(final AdListener listener) {
        noFill(new Callback() {
            @Override
            public void onFailed(LoadAdError error) {
                if (listener != null) {
                    listener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public interface Callback {
        void onFailed(LoadAdError error);
    }
}
