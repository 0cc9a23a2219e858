/*
 * Tests NotificationsManager, which schedules alarms, and NotificationRunner, which shows the
 * notification when an alarm fires. Without the notification permission, adding a notification
 * asks for it first and schedules only after the answer. Requests made while the dialog is open
 * wait for that same answer. The AlarmManager shadow exposes the scheduled alarms and their
 * pending intents, which the tests fire by hand.
 */
package com.midera.motorworldbikefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

public class NotificationsTest extends AppTest {

    private static final String[] POST_NOTIFICATIONS = {Manifest.permission.POST_NOTIFICATIONS};

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /** The user answers the one permission dialog shown, delivered as the system delivers it. */
    private void answerPermission(int result) {
        // Both additions share one dialog, and the assertion after this fails if a second request
        // was started.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting also updates the app's permission state, as the system does before it
            // reports the result.
            shadowOf(activity.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, POST_NOTIFICATIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void notificationIsScheduledOnceGrantedAndShownWhenTheAlarmFires() throws Exception {
        long before = System.currentTimeMillis();
        NotificationsManager.addNotification(90.5, false, "Your bike is built", "breeding/bike7", "hothondashort.mp3");
        NotificationsManager.addNotification(120, false, "Research done", "research/r1", "");
        // Nothing is scheduled while the permission is still unanswered.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        answerPermission(PackageManager.PERMISSION_GRANTED);

        assertEquals(2, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // 90.5 seconds becomes 90500 ms after the moment the notification was added, with a second
        // of slack.
        assertEquals(before + 90500, alarm.getTriggerAtMs(), 1000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(new ComponentName(activity, NotificationRunner.class), fired.getComponent());
        // The sound file name selects a raw resource: hothondashort.mp3 becomes
        // R.raw.hothondashort, sent as the intent's data URI.
        assertEquals("android.resource://com.midera.motorworldbikefactory/" + R.raw.hothondashort, fired.getDataString());

        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is 2 because the deep link contains breeding, following the word rules tested at
        // the end.
        Notification shown = shadowOf(manager).getNotification(2);
        assertEquals(activity.getString(R.string.app_name), shadowOf(shown).getContentTitle().toString());
        assertEquals("Your bike is built", shadowOf(shown).getContentText().toString());
        assertEquals(fired.getData(), manager.getNotificationChannel(shown.getChannelId()).getSound());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(activity, CarFabricBox2D.class), tap.getComponent());
        assertEquals("breeding/bike7", tap.getStringExtra("deeplink"));

        // Cancelling by the same message, deep link and sound removes only that alarm and leaves
        // the research one.
        NotificationsManager.cancelByType("Your bike is built", "breeding/bike7", "hothondashort.mp3");
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void deniedPermissionDropsTheNotification() {
        NotificationsManager.addNotification(60, false, "Come back", "missYou", "");
        NotificationsManager.addNotification(120, false, "Research done", "research/r1", "");
        // The denial reaches both waiting additions, so neither alarm is scheduled.
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmWithoutMessageShowsNothing() {
        // Granting in advance skips the dialog, so the alarm is scheduled immediately, and an
        // empty sound name leaves the intent without data.
        shadowOf(activity.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        NotificationsManager.addNotification(1, false, null, "event", "");
        PendingIntent operation = alarms().getNextScheduledAlarm().operation;
        assertNull(shadowOf(operation).getSavedIntent().getData());
        // The receiver is called directly, and with a null message it posts no notification.
        new NotificationRunner().onReceive(activity, shadowOf(operation).getSavedIntent());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void notificationIdFollowsTheFirstMatchingWord() {
        NotificationRunner runner = new NotificationRunner();
        // Rules are tried in a fixed order, not by position in the text: event/breeding gives 2,
        // not event's 7, and no match or null both give 1.
        assertEquals(2, runner.getNotificationId("event/breeding"));
        assertEquals(3, runner.getNotificationId("research"));
        assertEquals(4, runner.getNotificationId("donuts"));
        assertEquals(5, runner.getNotificationId("allCarAreSold"));
        assertEquals(6, runner.getNotificationId("missYou"));
        assertEquals(7, runner.getNotificationId("event"));
        assertEquals(1, runner.getNotificationId("garage"));
        assertEquals(1, runner.getNotificationId(null));
    }
}
