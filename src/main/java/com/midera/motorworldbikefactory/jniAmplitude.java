/*
 * Forwards analytics from the rest of the program to the default Amplitude instance. init must run
 * first, with CarFabricBox2D.sCurrentActivity set, because it binds the instance to that activity
 * and its application for foreground tracking. The other methods send user properties, events and
 * revenue through that same instance.
 */
package com.midera.motorworldbikefactory;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Revenue;

import org.json.JSONException;
import org.json.JSONObject;

public class jniAmplitude{

    public static void init(String apiKey)
    {
        Amplitude.getInstance().trackSessionEvents(true);
        Amplitude.getInstance().initialize(CarFabricBox2D.sCurrentActivity, apiKey).enableForegroundTracking(CarFabricBox2D.sCurrentActivity.getApplication());
    }

    public static void startSession()
    {

    }

    public static void endSession()
    {
    }

    /**
     * A userId key is also applied as the Amplitude user id. The whole object, userId included, is
     * then sent as user properties, and a null object is passed along as well.
     */
    public static void setUserProperties(JSONObject properties)
    {
        if (properties != null)
        {
            if (properties.has("userId"))
            {
                try
                {
                    Amplitude.getInstance().setUserId(properties.getString("userId"));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        Amplitude.getInstance().setUserProperties(properties);
    }

    public static void reportEvent(String eventName, JSONObject eventVariables)
    {
        Amplitude.getInstance().logEvent(eventName, eventVariables);
    }

    /**
     * Logs one unit of productId at price, with the store receipt and signature attached and the
     * base64key string resource added as the GOOGLE_PLAY_KEY event property.
     */
    public static void reportPurchase(String productId, double price, String receipt, String signature)
    {
        String lEncryptedKey = CarFabricBox2D.sCurrentActivity.getString(R.string.base64key);
        jniOB.deObfuscate(lEncryptedKey);
        JSONObject lEventArgs = new JSONObject();
        try
        {
            lEventArgs.put("GOOGLE_PLAY_KEY", lEncryptedKey);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Revenue revenue = new Revenue().setProductId(productId).setQuantity(1).setPrice(price);
        revenue.setReceipt(receipt, signature);
        revenue.setEventProperties(lEventArgs);

        Amplitude.getInstance().logRevenueV2(revenue);
    }
}
