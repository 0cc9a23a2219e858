/*
 * Stand-in for OneSignal's OSNotification and its payload (stubs/, not the real SDK).
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    public OSNotificationPayload payload;

    public static class OSNotificationPayload {
        public String notificationID;
        public String title;
        public String body;
        public JSONObject additionalData;
        public String smallIcon;
        public String largeIcon;
        public String bigPicture;
        public String smallIconAccentColor;
        public String launchURL;
        public String sound;
        public String ledColor;
        public int lockScreenVisibility;
        public String groupKey;
        public String groupMessage;
        public String fromProjectNumber;
        public String rawPayload;
    }
}
