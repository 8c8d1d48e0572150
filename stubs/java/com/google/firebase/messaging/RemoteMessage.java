// Stand-in for Firebase Cloud Messaging's RemoteMessage; the real library can't be had here.
// Built from a Bundle: "gcm.notification.title"/"gcm.notification.body" make the notification,
// every other entry is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private static final String TITLE_KEY = "gcm.notification.title";
    private static final String BODY_KEY = "gcm.notification.body";

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    @SuppressWarnings("deprecation") // Bundle.get(String): data values may be of any type
    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            if (!key.startsWith(NOTIFICATION_PREFIX)) {
                Object value = bundle.get(key);
                data.put(key, value == null ? null : String.valueOf(value));
            }
        }
        String title = bundle.getString(TITLE_KEY);
        String body = bundle.getString(BODY_KEY);
        notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static final class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
