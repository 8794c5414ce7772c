// Stand-in for the Firebase Messaging SDK's RemoteMessage: a push message read from the extras
// it was delivered with.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public String getMessageId() {
        return bundle.getString("google.message_id");
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    /**
     * The string extras, without the "google." and "gcm." keys and "from".
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
