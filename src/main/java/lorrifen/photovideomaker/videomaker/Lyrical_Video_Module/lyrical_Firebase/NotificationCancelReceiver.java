/*
 * Cancels the notification whose id comes in the "notificationId" extra; if the extra is missing
 * the id defaults to 0, so notification 0 is cancelled.
 */
package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Firebase;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationCancelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int notificationId = intent.getIntExtra("notificationId", 0);
        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.cancel(notificationId); // <- ID for when this Notification was created.
    }
}
