/*
 * Wraps the OneSignal push SDK for the game. init(Context) registers two handlers: one logs
 * incoming notifications, and the other, when a notification is opened, brings CarFabricBox2D to
 * the front with an openURL extra. The remaining static methods set a player_id tag, read
 * subscription state and post notifications. Every public method first checks
 * BuildConfig.ONE_SIGNAL_ENABLED and, when it is false, returns at once with an empty string,
 * false or nothing, so callers need no separate check. The getters swallow SDK exceptions and fall
 * back to those same defaults.
 */
package com.midera.motorworldbikefactory;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class jniOneSignal {
    private static String TAG = "jniOneSignal";

    /**
     * Only logs the notification id and, when the additional data has a customkey entry, that
     * entry's value.
     */
    private static OneSignal.NotificationReceivedHandler sNotificationReceivedHandler = new OneSignal.NotificationReceivedHandler() {
        @Override
        public void notificationReceived(OSNotification notification) {
            JSONObject data = notification.payload.additionalData;
            String notificationID = notification.payload.notificationID;

            Log.i(TAG, "NotificationID received: " + notificationID);

            if (data != null) {
                // optString with a null fallback yields null when the key is absent, so the null
                // check skips the log.
                String customKey = data.optString("customkey", null);
                if (customKey != null) Log.i(TAG, "customkey set with value: " + customKey);
            }
        }
    };

    private static OneSignal.NotificationOpenedHandler sNotificationOpenedHandler = new OneSignal.NotificationOpenedHandler() {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            String launchURL = result.notification.payload.launchURL;
            String openURL = null;

            if (data != null) {
                String customKey = data.optString("customkey", null);
                // openURL stays null unless the additional data carries an openURL entry, and that
                // value is what the activity receives.
                openURL = data.optString("openURL", null);

                if (customKey != null) Log.i(TAG, "customkey set with value: " + customKey);
                if (openURL != null) Log.i(TAG, "openURL to webview with URL value: " + openURL);
            }

            if (actionType == OSNotificationAction.ActionType.ActionTaken) {
                Log.i(TAG, "Button pressed with id: " + result.action.actionID);

                if (result.action.actionID.equals("id1")) {
                    Log.i(TAG, "button id called: " + result.action.actionID);
                } else Log.i(TAG, "button id called: " + result.action.actionID);
            }

            // Bring the main activity to front with the URL to open
            Intent intent = new Intent(CarFabricBox2D.sCurrentActivity.getApplicationContext(), CarFabricBox2D.class);
            // REORDER_TO_FRONT brings an existing CarFabricBox2D instance forward instead of
            // stacking a new one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The extra is put even when openURL is null, so the receiving activity must handle a
            // null value.
            intent.putExtra("openURL", openURL); // pass data in intent
            Log.i(TAG, "openURL = " + openURL);
            CarFabricBox2D.sCurrentActivity.startActivity(intent); // start the Activity
        }
    };

    /**
     * Must run before the tag, state and post methods can be of use. The SDK is set up to show
     * notifications even while the app is in focus, and to unsubscribe the device when the user
     * disables notifications.
     */
    public static void init(Context appContext) {
        if (!BuildConfig.ONE_SIGNAL_ENABLED) return;
        // Full debug logging goes to logcat, with no on-screen log alerts.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.DEBUG, OneSignal.LOG_LEVEL.NONE);

        OneSignal.startInit(appContext)
            .setNotificationReceivedHandler(sNotificationReceivedHandler)
            .setNotificationOpenedHandler(sNotificationOpenedHandler)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init();
    }

    /**
     * Tags this device with the game's user id under player_id; despite its name, it does not set
     * up the SDK.
     */
    public static void init(String user_id) {
        if (!BuildConfig.ONE_SIGNAL_ENABLED) return;
        OneSignal.sendTag("player_id", user_id);
    }

    public static String getUserId() {
        if (!BuildConfig.ONE_SIGNAL_ENABLED) return "";
        String userID = "";
        try {
            // Any exception from the SDK leaves the empty-string default in place.
            userID = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "userID = " + userID);
        return userID;
    }

    public static String getPushToken() {
        if (!BuildConfig.ONE_SIGNAL_ENABLED) return "";
        String pushToken = "";
        try {
            pushToken = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getPushToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "pushToken = " + pushToken);
        return pushToken;
    }

    public static boolean isSubscribed() {
        if (!BuildConfig.ONE_SIGNAL_ENABLED) return false;
        boolean isSubscribed = false;
        try {
            isSubscribed = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isSubscribed = " + isSubscribed);
        return isSubscribed;
    }

    /**
     * json must be a valid JSON object string. A parse error is caught and only printed, and the
     * send result is only logged.
     */
    public static void postNotification(String json) {
        if (!BuildConfig.ONE_SIGNAL_ENABLED) return;
        Log.d(TAG, "postNotification " + json);
        try {
            OneSignal.postNotification(new JSONObject(json), new OneSignal.PostNotificationResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    Log.i(TAG, "postNotification Success: " + response.toString());
                }

                @Override
                public void onFailure(JSONObject response) {
                    Log.e(TAG, "postNotification Failure: " + response.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
