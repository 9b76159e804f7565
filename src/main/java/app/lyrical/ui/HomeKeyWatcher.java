/*
 * setOnHomePressedListener must come before startWatch, because startWatch does nothing while
 * receiver is null. The watching flag keeps registration paired: repeated starts register once,
 * and a stop without a start does nothing.
 */
package app.lyrical.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches for the Home key: the system closes its dialogs with the reason "homekey" on a press and
 * "recentapps" on a long press, and the listener hears which.
 */
public class HomeKeyWatcher {
    public final Context context;
    public final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    public HomeKeyListener listener;
    public BroadcastReceiver receiver;
    public boolean watching;

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(HomeKeyListener listener) {
        this.listener = listener;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // The listener field is read when each broadcast arrives. A broadcast with no
                // reason extra, or one that arrives once the listener is null, is ignored, and so
                // is any reason other than "homekey" and "recentapps".
                if (HomeKeyWatcher.this.listener == null || reason == null) {
                    return;
                }
                if (reason.equals("homekey")) {
                    HomeKeyWatcher.this.listener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    HomeKeyWatcher.this.listener.onHomeLongPressed();
                }
            }
        };
    }

    public void startWatch() {
        if (receiver != null && !watching) {
            context.registerReceiver(receiver, filter);
            watching = true;
        }
    }

    public void stopWatch() {
        if (watching) {
            context.unregisterReceiver(receiver);
            watching = false;
        }
    }
}
