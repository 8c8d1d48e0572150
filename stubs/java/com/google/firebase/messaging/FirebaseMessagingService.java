// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService; the real library can't be had
// here. A plain Service whose onMessageReceived(RemoteMessage) the app overrides.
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
