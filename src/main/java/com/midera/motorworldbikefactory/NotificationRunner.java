/*
 * Receives the alarm broadcasts scheduled by NotificationsManager and turns each into a status-bar
 * notification. onReceive reads the message and deeplink extras, plus the sound URI carried as the
 * intent's data. sendNotification then builds a notification whose tap reopens CarFabricBox2D with
 * that deeplink. getNotificationId maps each deeplink to a fixed id, so a newer notification of
 * the same kind replaces an older one that is still shown.
 */
package com.midera.motorworldbikefactory;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class NotificationRunner extends BroadcastReceiver{

    private static final String TAG = "NotificationRunner";

    //======================================================================================================================================================================
    // Handle notification
    //======================================================================================================================================================================
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // These come from NotificationsManager.createPendingIntent; the data URI is set only
            // for the one custom sound that method recognises.
            String message = intent.getStringExtra("message");
            String deeplink = intent.getStringExtra("deeplink");
            Uri soundUri = intent.getData();

            // nothing to show without a message
            if (message == null)
            {
                return;
            }

            // try to send it
            sendNotification(context, message, soundUri, deeplink);
        }
        catch (Exception e)
        {
            // Any exception is logged here, so it does not propagate out of onReceive.
            Log.e(TAG, e.toString());
        }
    }

    //======================================================================================================================================================================
    // send notification message
    //======================================================================================================================================================================
    private static final String NOTIFICATION_CHANNEL_ID = "my_channel_id_01";
    public void sendNotification(Context context, String messageBody, Uri soundUri, String deeplink) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent myIntent = new Intent(context, CarFabricBox2D.class);
        // The deeplink travels as an extra so the activity can act on it when tapped; a null
        // deeplink is stored as null.
        myIntent.putExtra("deeplink", deeplink);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23, and from API 31 a PendingIntent must declare either
        // IMMUTABLE or MUTABLE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }

        int newNotificationId = getNotificationId(deeplink);

        // The intents differ only in extras, so the notification id is the request code: each
        // shown notification keeps its own PendingIntent, and a tap carries its own deeplink.
        PendingIntent contentIntent = PendingIntent.getActivity(context, newNotificationId, myIntent, flag);

        // get small icon
        boolean supportTransparentIcon = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        // From Lollipop, status-bar icons are drawn from their alpha channel only, so a silhouette
        // is used there; older versions get the full app icon.
        int smallIcon = supportTransparentIcon ? R.drawable.silhouette_ic : R.drawable.icon;

        // large icon
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

        // Channels exist from API 26, and there the channel's sound is played, not the builder's,
        // so a custom sound gets a channel of its own. Creating an existing channel again is a
        // no-op, so doing it on every post is harmless.
        String channelId = soundUri != null ? NOTIFICATION_CHANNEL_ID + "_" + soundUri.getLastPathSegment() : NOTIFICATION_CHANNEL_ID;
        // For the resource URI built by NotificationsManager, the last path segment is the numeric
        // resource id, giving a channel id of "my_channel_id_01_" followed by that number; no URI
        // gives plain "my_channel_id_01". A channel's sound cannot be changed after creation,
        // which is why the sound is part of the id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            if (soundUri != null) {
                channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            notificationManager.createNotificationChannel(channel);
        }

        String contentTitle = context.getString(R.string.app_name);
        // setSound and setDefaults matter only below API 26. With a custom sound, DEFAULT_SOUND is
        // left out of the defaults so the given URI plays; otherwise DEFAULT_ALL supplies the
        // default sound, vibration and lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setSound(soundUri)
                .setDefaults(soundUri != null ? Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS : Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(messageBody)
                .setTicker(messageBody) // (use a 40 characters or shorter notification message for tickerText)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis());

        // Reusing an id replaces any notification of that kind still showing, and setAutoCancel
        // removes the notification once it is tapped.
        notificationManager.notify(newNotificationId, builder.build());
    }

    //----------------------------------------------------------------------------------------------
    public int getNotificationId(String deeplink)
    {
        // Checks run in order and the first substring match wins, e.g. "event_breeding" gives 2,
        // not 7. Matching is case-sensitive and can occur anywhere in the string.
        if(deeplink != null){
            if(deeplink.contains("breeding")) return 2;
            if(deeplink.contains("research")) return 3;
            if(deeplink.contains("donuts")) return 4;
            if(deeplink.contains("allCarAreSold")) return 5;
            if(deeplink.contains("missYou")) return 6;
            if(deeplink.contains("event")) return 7;
        }
        // Null and unmatched deeplinks all share id 1 and request code 1, so they replace one
        // another.
        return 1;
    }
}
