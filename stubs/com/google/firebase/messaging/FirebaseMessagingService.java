/*
 * Stand-in for Firebase Cloud Messaging's service (not served here). There is no messaging
 * server, so nothing delivers pushes: this is a plain Service, and a push arrives only as a
 * test's own call of onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
