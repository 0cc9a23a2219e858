/*
 * Stand-in for the OneSignal 3.x SDK (stubs/, not the real SDK). BuildConfig turns OneSignal off,
 * so this is the plainest stand-in: it registers nothing, the device has no subscription (null ids,
 * not subscribed) and postNotification reports failure.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignal {

    public enum LOG_LEVEL {
        NONE, DEBUG
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface PostNotificationResponseHandler {
        void onSuccess(JSONObject response);
        void onFailure(JSONObject response);
    }

    /**
     * Both levels are ignored.
     */
    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * Tags are dropped, neither sent nor stored.
     */
    public static void sendTag(String key, String value) {
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState();
    }

    /**
     * The json is never read or sent; onFailure runs at once on the calling thread.
     */
    public static void postNotification(JSONObject json, PostNotificationResponseHandler handler) {
        try {
            handler.onFailure(new JSONObject().put("error", "no subscription"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        /**
         * Handlers are not kept, so no received or opened notification ever reaches them.
         */
        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
        }
    }

    public static class OSPermissionSubscriptionState {
        public OSSubscriptionState getSubscriptionStatus() {
            return new OSSubscriptionState();
        }
    }

    public static class OSSubscriptionState {
        public String getUserId() {
            return null;
        }

        public String getPushToken() {
            return null;
        }

        public boolean getSubscribed() {
            return false;
        }
    }
}
