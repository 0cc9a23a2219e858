/*
 * Covers the sharing bridges EmailSender, smsSender and tweetSender, along with the network check
 * they share. Each one builds an intent from values set beforehand through static setters, and
 * show() starts it on the current activity, where Robolectric records it. Network and phone state
 * are changed through the system service shadows.
 */
package com.midera.motorworldbikefactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import org.junit.Test;

public class MessagingTest extends AppTest {

    @Test
    public void networkStateDrivesTheNetworkChecks() {
        // By default the test environment has a connected active network.
        assertTrue(PlatformInterface.isConnectedToNet());
        assertTrue(EmailSender.canSendMail());
        assertTrue(tweetSender.canSendTweet());

        // Removing the active network makes every check false, since all of them depend on the
        // same connectivity state.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(PlatformInterface.isConnectedToNet());
        assertFalse(EmailSender.canSendMail());
        assertFalse(tweetSender.canSendTweet());
    }

    @Test
    public void emailReachesTheChooser() {
        EmailSender.addRecipient("rider@example.org");
        EmailSender.addRecipient("mechanic@example.org");
        EmailSender.setSubject("My new bike");
        EmailSender.setMessageBody("Look at it", false);
        EmailSender.show();
        // show() starts a chooser, so the mail intent sits inside it as EXTRA_INTENT.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("text/plain", email.getType());
        assertEquals("Look at it", email.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("My new bike", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String[] recipients = email.getStringArrayExtra(Intent.EXTRA_EMAIL);
        // Only the last two recipients are compared, so entries already in the list before this
        // test don't matter.
        assertArrayEquals(new String[] {"rider@example.org", "mechanic@example.org"},
                new String[] {recipients[recipients.length - 2], recipients[recipients.length - 1]});

        // With the HTML flag set, the type becomes text/html and the text extra is a CharSequence
        // whose plain string drops the tags.
        EmailSender.setMessageBody("<b>Look</b> at it", true);
        EmailSender.show();
        email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", email.getType());
        assertEquals("Look at it", email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void smsCarriesTheBodyWhenThereIsAPhone() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Whether texts can be sent depends on the phone type: none gives false and GSM gives
        // true.
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertFalse(smsSender.canSendText());
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertTrue(smsSender.canSendText());

        smsSender.setMessageBody("Race me!");
        smsSender.show();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("Race me!", sms.getStringExtra("sms_body"));
    }

    @Test
    public void tweetUrlCarriesTextAndImageEncoded() {
        tweetSender.setText("Fast & loud");
        assertTrue(tweetSender.setImage("/files/my bike.png"));
        tweetSender.show();
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The text and image path are form-encoded: spaces become +, & becomes %26 and / becomes
        // %2F.
        assertEquals("https://twitter.com/intent/tweet?text=Fast+%26+loud&img=%2Ffiles%2Fmy+bike.png", tweet.getDataString());
    }
}
