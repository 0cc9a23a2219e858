/*
 * Lets the game open the device's messaging app with a prefilled message. setMessageBody stores
 * the text in a static field, and show later sends it in an ACTION_VIEW intent, so setMessageBody
 * must be called first or the body is empty.
 */
package com.midera.motorworldbikefactory;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

public class smsSender {
    private static final String TAG = "smsSender";
    private static String message = ""; // message content

    /**
     * Returns false only on devices without a phone radio; it does not check for a messaging app,
     * which show handles by catching the failure.
     */
    public static boolean canSendText() {
        TelephonyManager telephonyManager = (TelephonyManager) CarFabricBox2D.sCurrentActivity.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            return false;
        } else {
            return true;
        }
    }

    public static void show() {
        Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
        smsIntent.putExtra("sms_body", message);
        smsIntent.setType("vnd.android-dir/mms-sms");

        try {
            CarFabricBox2D.sCurrentActivity.startActivity(smsIntent);
        } catch (Exception ex) {
            Log.e(TAG, "smsSender.show. Error: " + ex.toString());

            // runOnUiThread lets show be called from a non-UI thread and still display the toast.
            CarFabricBox2D.sCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CarFabricBox2D.sCurrentActivity, "There are no messaging apps installed.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static void setMessageBody(String pMessage) {
        message = pMessage;
    }
}
