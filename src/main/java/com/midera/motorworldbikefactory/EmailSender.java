/*
 * Holds one email draft in static fields and hands it to the system's share chooser as an
 * ACTION_SEND intent. Callers fill the draft with setSubject, setMessageBody and addRecipient,
 * then call show, which reads all three at that moment. Nothing resets the draft afterwards, so
 * recipients added for one email stay in place for the next.
 */
package com.midera.motorworldbikefactory;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.Html;
import android.widget.Toast;

public class EmailSender
{
    private static boolean bIsHtml;
    private static String sMessage = "";
    private static String sSubject = "";
    private static String recipients[] = new String[0];


    /**
     * Grows the array by one on each call through a full copy. Duplicates are kept as given, and
     * there is no way to remove a recipient.
     */
    public static void addRecipient(String sNewRecipient)
    {
        int iOldLength = recipients.length;
        String newRecipients[] = new String[iOldLength + 1];
        System.arraycopy(recipients,0,newRecipients,0,recipients.length);
        newRecipients[iOldLength] = sNewRecipient;
        recipients = newRecipients;
    }
    public static boolean canSendMail()
    {
        return InternetConnection.isInternetConnection();
    }

    public static void show()
    {
        Intent email = new Intent(Intent.ACTION_SEND);

        // An HTML body is turned into styled text by Html.fromHtml, so the mail app receives
        // formatting rather than raw tags.
        if(bIsHtml)
        {
            email.setType("text/html");
            email.putExtra(Intent.EXTRA_TEXT,  Html.fromHtml(sMessage));
        }
        else
        {
            email.setType("text/plain");
            email.putExtra(Intent.EXTRA_TEXT,  sMessage);
        }
        email.putExtra(Intent.EXTRA_EMAIL, recipients);

        email.putExtra(Intent.EXTRA_SUBJECT, sSubject);

        try
        {
            CarFabricBox2D.sCurrentActivity.startActivity(Intent.createChooser(email, "Choose an Email client :"));
        }
        catch (ActivityNotFoundException e)
        {
            // The toast is posted through runOnUiThread, so it is shown on the UI thread whichever
            // thread show is called from.
            CarFabricBox2D.sCurrentActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(CarFabricBox2D.sCurrentActivity, "There are no email apps installed.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static void setMessageBody(String sMessageBody, boolean bMessageIsHtml)
    {
        sMessage = sMessageBody;
        bIsHtml = bMessageIsHtml;
    }

    public static void setSubject(String sMessageSubject)
    {
        sSubject = sMessageSubject;
    }

}
