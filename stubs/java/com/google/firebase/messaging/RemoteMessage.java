// Stand-in for the Firebase Cloud Messaging RemoteMessage (see FirebaseMessaging). Built with
// RemoteMessage.Builder, as in the library; such a message carries data only, no notification.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final String from;
    private final String to;
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(String from, String to, Map<String, String> data, Notification notification) {
        this.from = from;
        this.to = to;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Builder {
        private final String to;
        private final Map<String, String> data = new HashMap<>();

        /**
         * An empty or null address is accepted here, unlike the library's Builder, which throws
         * IllegalArgumentException for it.
         */
        public Builder(String to) {
            this.to = to;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(null, to, Collections.unmodifiableMap(new HashMap<>(data)), null);
        }
    }

    public static class Notification {
        private final String title;
        private final String body;

        private Notification(String title, String body) {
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
