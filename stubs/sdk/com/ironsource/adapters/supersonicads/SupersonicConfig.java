/*
 * Stand-in for IronSource's SupersonicConfig (stubs/, not the real SDK): keeps the custom params
 * sent with rewarded videos.
 */
package com.ironsource.adapters.supersonicads;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SupersonicConfig {
    private static final SupersonicConfig sConfig = new SupersonicConfig();

    private Map<String, String> mRewardedVideoCustomParams = new HashMap<>();

    public static SupersonicConfig getConfigObj() {
        return sConfig;
    }

    public void setRewardedVideoCustomParams(Map<String, String> params) {
        mRewardedVideoCustomParams = new HashMap<>(params);
        Log.d("SupersonicConfig", "rewarded video custom params " + mRewardedVideoCustomParams);
    }
}
