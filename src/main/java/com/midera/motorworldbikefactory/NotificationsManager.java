/*
 * Schedules and cancels the app's local notifications as AlarmManager alarms that fire a broadcast
 * to NotificationRunner. addNotification first requests the notification permission on Android 13
 * and up, then sets a one-shot alarm delay seconds ahead. cancelByType rebuilds the PendingIntent
 * through createPendingIntent and cancels the alarm that matches it. Both depend on
 * createPendingIntent producing equal intents for equal deeplink and sound, because the system
 * identifies an alarm by its PendingIntent.
 */
package com.midera.motorworldbikefactory;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.Date;

public class NotificationsManager{

    private static final String TAG = "NotificationsManager";

    //======================================================================================================================================================================
    public static void addNotification(double delay, boolean persistent, String message, String deeplink, String sound)
    {
        try
        {
            CarFabricBox2D activity = CarFabricBox2D.sCurrentActivity;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                    Log.d(TAG, "request permission for notification " + deeplink + ", " + delay);

                    String permission = Manifest.permission.POST_NOTIFICATIONS;
                    int requestCode = 5595;
                    // The request returns at once. If the callback reports the permission granted,
                    // addNotification reruns with the same arguments; otherwise this notification
                    // is dropped.
                    activity.requestPermissions(new String[]{permission}, requestCode, isGranted -> {
                        if (isGranted) {
                            addNotification(delay, persistent, message, deeplink, sound);
                        }
                    });
                    return;
                }
            }

            Log.d(TAG, "add notification " + deeplink + ", " + delay);

            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = createPendingIntent(message, deeplink, sound);

            // delay is in seconds and may be fractional, e.g. 90.5 becomes 90500 ms, and the cast
            // drops any sub-millisecond part. A zero or negative delay gives a trigger time
            // already past, which AlarmManager fires promptly.
            long delayInMillis = (long)(delay * 1000);
            long triggerAtMillis = System.currentTimeMillis() + delayInMillis;

            Date date = new Date(triggerAtMillis);
            Log.d(TAG, "notification " + deeplink + " set at " + date);

            // create the alarm
            int alarmType = AlarmManager.RTC;

            // RTC uses wall-clock time and does not wake the device. From API 23,
            // setAndAllowWhileIdle lets the alarm fire during Doze. An alarm with an equal
            // PendingIntent replaces the earlier one, so each deeplink-and-sound pair has at most
            // one pending alarm.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(alarmType, triggerAtMillis, pendingIntent);
            }
            else{
                alarmManager.set(alarmType, triggerAtMillis, pendingIntent);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }
    }

    //----------------------------------------------------------------------------------------------
    public static void cancelByType(String message, String deeplink, String sound)
    {
        try
        {
            Log.d(TAG, "cancel notification " + deeplink);
            CarFabricBox2D activity = CarFabricBox2D.sCurrentActivity;
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // cancel matches on action, data and component, not extras, so the message need not
            // match, but the deeplink and sound must.
            alarmManager.cancel(createPendingIntent(message, deeplink, sound));
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }
    }

    //----------------------------------------------------------------------------------------------
    public static PendingIntent createPendingIntent(String message, String deeplink, String sound)
    {
        PendingIntent pendingIntent = null;
        try
        {
            Context activity = CarFabricBox2D.sCurrentActivity;
            Intent intent = new Intent(activity, NotificationRunner.class);
            // Using the deeplink as the action keeps intents for different deeplinks distinct as
            // PendingIntents, although the request code is always 0.
            intent.setAction(deeplink);
            intent.putExtra("message", message);
            intent.putExtra("deeplink", deeplink);

            // set custom sound URI
            if (sound.equalsIgnoreCase("hothondashort.mp3"))
            {
                Uri soundUri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.hothondashort);
                intent.setData(soundUri);
            }

            int flag = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;

            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
            // rescheduling a deeplink with a new message updates its text.
            pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, flag);
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }
        return pendingIntent;
    }
}
