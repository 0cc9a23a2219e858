/*
 * Stand-in for IronSource's IntegrationHelper (stubs/, not the real SDK): there are no adapters to
 * check.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.d("IntegrationHelper", "integration valid");
    }
}
