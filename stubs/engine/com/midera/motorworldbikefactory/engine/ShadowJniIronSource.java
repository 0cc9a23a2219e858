/*
 * Native-engine stand-in (stubs/): receives jniIronSource's native calls.
 */
package com.midera.motorworldbikefactory.engine;

import com.midera.motorworldbikefactory.jniIronSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each callback only records its name through NativeEngine.record; no native engine code runs.
 */
@Implements(jniIronSource.class)
public class ShadowJniIronSource {

    @Implementation
    protected static void onRewardedVideoAdClosed() {
        NativeEngine.record("onRewardedVideoAdClosed");
    }

    @Implementation
    protected static void onRewardedVideoAdOpened() {
        NativeEngine.record("onRewardedVideoAdOpened");
    }

    @Implementation
    protected static void onRewardedVideoAdRewarded() {
        NativeEngine.record("onRewardedVideoAdRewarded");
    }

    @Implementation
    protected static void onInterstitialVideoAdClosed() {
        NativeEngine.record("onInterstitialVideoAdClosed");
    }

    @Implementation
    protected static void onInterstitialVideoAdOpened() {
        NativeEngine.record("onInterstitialVideoAdOpened");
    }
}
