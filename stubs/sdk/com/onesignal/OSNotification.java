/*
 * Stand-in for OneSignal's OSNotification and its payload (stubs/, not the real SDK).
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    public OSNotificationPayload payload;

    public static class OSNotificationPayload {
        public String notificationID;
        public JSONObject additionalData;
        public String launchURL;
    }
}
