/*
 * Feeds a push message straight to the messaging service and checks the notification it posts
 * under id 1. That notification must carry the push's title and text and a 96×96 picture from the
 * image URL, and tapping it must open the splash screen. The test then cancels it through the
 * cancel receiver's broadcast. It sends the push again without an image to check that the text
 * alone still posts.
 */
package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import lorrifen.photovideomaker.videomaker.Device;
import lorrifen.photovideomaker.videomaker.MB_Activity.MB_SplashActivity;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.User;
import standin.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void pushShowsItsTextAndPictureUntilTheCancelBroadcast() throws Exception {
        MB_MyApplication app = Device.bootWithServer();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle push = new Bundle();
        push.putString("gcm.n.title", "New templates");
        push.putString("gcm.n.body", "Make a video for the weekend");
        // The image URL points at the content server booted above.
        push.putString("gcm.n.image", ContentServer.address() + "/files/apps/01-collage/icon.png");
        service.onMessageReceived(new RemoteMessage(push));

        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // The notification may arrive later, so this waits up to 30 for id 1 to appear.
        User.waitFor("the notification", 30, () -> notifications.getNotification(1) != null);
        Notification shown = notifications.getNotification(1);
        assertEquals("New templates", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Make a video for the weekend", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Bitmap picture = shown.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals("96x96", picture.getWidth() + "x" + picture.getHeight());
        assertEquals(MB_SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // The receiver is given the id to cancel in the notificationId extra; idling the main
        // looper delivers the broadcast.
        app.sendBroadcast(new Intent(app, NotificationCancelReceiver.class).putExtra("notificationId", 1));
        ShadowLooper.idleMainLooper();
        assertNull(notifications.getNotification(1));

        // A push with no picture still shows its text.
        push.remove("gcm.n.image");
        service.onMessageReceived(new RemoteMessage(push));
        User.waitFor("the notification without a picture", 30, () -> notifications.getNotification(1) != null);
        assertEquals("New templates", notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
