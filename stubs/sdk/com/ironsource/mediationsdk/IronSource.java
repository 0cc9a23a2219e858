/*
 * Stand-in for the IronSource mediation SDK (stubs/, not the real SDK): an ad network that always
 * fills the ad units that init names. After init a rewarded video is available; loadInterstitial
 * readies an interstitial, or fails when init left that unit out; showing an ad plays it through
 * its listener. Listeners are called on the main thread.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.List;

public class IronSource {
    private static final String TAG = "IronSource";

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static volatile RewardedVideoListener sRewardedVideoListener;
    private static volatile InterstitialListener sInterstitialListener;
    private static volatile boolean sRewardedVideoAvailable = false;
    private static volatile boolean sInterstitialReady = false;
    private static volatile List<AD_UNIT> sAdUnits = List.of();

    public static void setUserId(String userId) {
        Log.d(TAG, "user id " + userId);
    }

    /**
     * The app key is only logged; each unit named here counts as filled at once, with no network
     * request.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.d(TAG, "init with app key " + appKey);
        sAdUnits = List.of(adUnits);
        sRewardedVideoAvailable = sAdUnits.contains(AD_UNIT.REWARDED_VIDEO);
        reportRewardedVideoAvailability();
    }

    /**
     * The listener hears the current availability as soon as it is set.
     */
    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedVideoListener = listener;
        reportRewardedVideoAvailability();
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    /**
     * Does nothing here, while the real SDK uses it to turn on adapter debug logging.
     */
    public static void setAdaptersDebug(boolean enabled) {
    }

    public static boolean isRewardedVideoAvailable() {
        return sRewardedVideoAvailable;
    }

    /**
     * The placement name is ignored, the video plays whether or not one is available, every show
     * ends with a reward, and availability stays true afterwards.
     */
    public static void showRewardedVideo(String placementName) {
        sMainHandler.post(() -> {
            RewardedVideoListener listener = sRewardedVideoListener;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(new Placement());
            listener.onRewardedVideoAdClosed();
        });
    }

    public static boolean isInterstitialReady() {
        return sInterstitialReady;
    }

    public static void loadInterstitial() {
        if (!sAdUnits.contains(AD_UNIT.INTERSTITIAL)) {
            sMainHandler.post(() -> sInterstitialListener.onInterstitialAdLoadFailed(new IronSourceError()));
            return;
        }
        sInterstitialReady = true;
        sMainHandler.post(() -> sInterstitialListener.onInterstitialAdReady());
    }

    /**
     * Plays even when no interstitial is ready, so onInterstitialAdShowFailed is never called; the
     * placement name is ignored.
     */
    public static void showInterstitial(String placementName) {
        sInterstitialReady = false;
        sMainHandler.post(() -> {
            InterstitialListener listener = sInterstitialListener;
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    /**
     * Only logs; nothing is paused or resumed.
     */
    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    private static void reportRewardedVideoAvailability() {
        sMainHandler.post(() -> {
            if (sRewardedVideoListener != null) {
                sRewardedVideoListener.onRewardedVideoAvailabilityChanged(sRewardedVideoAvailable);
            }
        });
    }
}
