/*
 * setText and setImage store the two values that show reads later; canSendTweet checks only for an
 * internet connection, not for any installed app.
 */
package com.midera.motorworldbikefactory;

import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// Shares a message and an image path through the Twitter web intent
public class tweetSender {
    private static String m_message = "";
    private static String m_image_path = "";

    public static boolean canSendTweet() {
        return InternetConnection.isInternetConnection();
    }

    public static void show() {
        try {
            // Both values are form-encoded, so for example "Hi & bye" becomes Hi+%26+bye and
            // cannot break the query string.
            String tweetUrl = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(m_message, "UTF-8")
                                    + "&img=" + URLEncoder.encode(m_image_path, "UTF-8");
            Uri uri = Uri.parse(tweetUrl);
            CarFabricBox2D.sCurrentActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns true; the path is stored as given, without being checked.
     */
    public static boolean setImage(String pImagePath) {
        tweetSender.m_image_path = pImagePath;
        return true;
    }

    public static void setText(String pMessage) {
        tweetSender.m_message = pMessage;
    }
}
