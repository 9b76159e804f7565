/*
 * Turns push messages that carry a notification payload into a system notification with a large
 * picture. onMessageReceived stores the title, body and image URL in fields. It then asks Picasso,
 * on the main thread, to load the image into bitmapTarget. Both the success and the failure
 * callback go through onImageLoaded to showNotification, which reads the stored fields at the
 * moment the image arrives. Tapping the notification opens the splash screen.
 */
package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Firebase;

import androidx.core.app.NotificationCompat;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;

import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SplashActivity;
import lorrifen.photovideomaker.videomaker.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public String notificationTitle;
    public String notificationBody;
    public String imageUrl;

    /**
     * Static bridge used by both target callbacks; a null bitmap means the image failed to load
     * and the notification is still shown.
     */
    public static void onImageLoaded(MyFirebaseMessagingService service, Bitmap bitmap) {
        service.showNotification(bitmap);

    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getNotification() != null) {
            this.notificationTitle = remoteMessage.getNotification().getTitle();
            this.notificationBody = remoteMessage.getNotification().getBody();
            // String.valueOf turns the Uri into the text Picasso loads; a message without an image
            // yields the text "null".
            this.imageUrl = String.valueOf(remoteMessage.getNotification().getImageUrl());
            // Picasso's into() must be called from the main thread, and FCM delivers messages on a
            // background thread, so the load is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The notification is shown from the load callback, with no picture when the
                    // image fails to load.
                    Picasso.get().load(imageUrl).into(bitmapTarget);
                }
            });


        }
    }

    /**
     * Shows the bitmap both as the expanded big picture and as the large icon. Reopening the
     * splash screen uses CLEAR_TOP and SINGLE_TOP, so an existing instance is brought forward
     * rather than stacked.
     */
    public final void showNotification(Bitmap bitmap) {
        NotificationCompat.BigPictureStyle BigPictureStyle = new NotificationCompat.BigPictureStyle();
        BigPictureStyle.bigPicture(bitmap);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(getApplicationContext(), MB_SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
         PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating a channel that already exists does not
        // change its importance, so repeating the call on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("101", "Notification", NotificationManager.IMPORTANCE_MAX);
            notificationChannel.setDescription("Game Notifications");
            notificationChannel.enableLights(true);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The channel id "101" must match the channel created above, or the notification is not
        // shown on O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "101").setSmallIcon(R.mipmap.ic_launcher_round).setContentTitle(this.notificationTitle).setAutoCancel(true).setSound(defaultSoundUri).setContentText(this.notificationBody).setContentIntent(pendingIntent);
        builder.setStyle(BigPictureStyle);
        builder.setLargeIcon(bitmap);

        builder.setWhen(System.currentTimeMillis());
        // Priority only matters below Android O; from O the channel importance decides.
        builder.setPriority(Notification.PRIORITY_MAX);

        Notification notification1 = builder.build();
        // The fixed id 1 makes each new push replace the previous one instead of stacking.
        notificationManager.notify(1, notification1);
    }

    /**
     * Kept in a field because Picasso holds targets only weakly; a local target could be garbage
     * collected before the load finishes, and then no notification would appear.
     */
    public Target bitmapTarget = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            MyFirebaseMessagingService.onImageLoaded(MyFirebaseMessagingService.this, bitmap);
        }


        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            MyFirebaseMessagingService.onImageLoaded(MyFirebaseMessagingService.this, null);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

}
