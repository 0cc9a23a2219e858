package com.midera.motorworldbikefactory;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges IronSource ad events to native code through the native methods below.
 */
public class jniIronSource{
	 // callbacks into native code
    public static native void onRewardedVideoAdClosed();
    public static native void onRewardedVideoAdOpened();
    public static native void onRewardedVideoAdRewarded();

    public static native void onInterstitialVideoAdClosed();
    public static native void onInterstitialVideoAdOpened();

	private static final String TAG = "jniIronSource";

	/**
	 * Written only by the availability callback. showRewardedVideo asks the SDK directly instead.
	 */
	private static boolean sIsRewardedVideoAvailable = false;
	/**
	 * Accumulates across setUserParam calls; a repeated param overwrites its earlier value.
	 */
	private static Map<String,String> sCustomParams = new HashMap<>();

	private static RewardedVideoListener sRewardedVideoListener = new RewardedVideoListener() {
        /**
         * Invoked when the video ad finishes playing.
         */
        @Override
        public void onRewardedVideoAdEnded() {

        }

        /**
         * Invoked when the video ad starts playing.
         */
        @Override
        public void onRewardedVideoAdStarted() {

        }
        /**
         * Invoked when the Rewarded Video ad view is about to be closed.
         * Your activity will now regain its focus.
         */
        @Override
        public void onRewardedVideoAdClosed() {
            jniIronSource.onRewardedVideoAdClosed();
        }

        /**
         * Invoked when there is a change in the ad availability status.
         *
         * @param available - value will change to true when rewarded videos are available.
         *                  You can then show the video by calling showRewardedVideo().
         *                  Value will change to false when no videos are available.
         */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            sIsRewardedVideoAvailable = available;
        }

        /**
         * Invoked when the user completed the video and should be rewarded.
         *
         * @param placement - the Placement the user completed a video from.
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            jniIronSource.onRewardedVideoAdRewarded();
        }

        /**
         * Invoked when RewardedVideo ad view has opened.
         * Your activity will loose focus.
         */
        @Override
        public void onRewardedVideoAdOpened() {
        	jniIronSource.onRewardedVideoAdOpened();
        }

        /**
         * Invoked when the user clicked on the RewardedVideo ad.
         */
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {}

        /**
         * Invoked when the rewarded video ad failed to show.
         */
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
			Log.e(TAG, "IronSource error " + ironSourceError);
        }

    };
	private static InterstitialListener sInterstitialListener = new InterstitialListener() {
		/**
		 * Invoked when the Interstitial is Ready to shown after load function is called.
		 */
		@Override
		public void onInterstitialAdReady() {

		}

		/**
		 * Invoked when Interstitial ad failed to receive an ad.
		 * @param error - An object which represents the reason of loadInterstitial failure.
		 */
		@Override
		public void onInterstitialAdLoadFailed(IronSourceError error) {
			Log.e(TAG, "IronSource error " + error);
		}

		/**
		 * Invoked when the Interstitial Ad Unit has opened.
		 */
		@Override
		public void onInterstitialAdOpened() {
			onInterstitialVideoAdOpened();
		}

		/**
		 * Invoked when the ad is closed and the user returns to the application screen.
		 */
		@Override
		public void onInterstitialAdClosed() {
			onInterstitialVideoAdClosed();
			// Starts loading the next interstitial right after one closes, so one can be ready for
			// the next show.
			requestInterstitial("");
		}

		/**
		 * Invoked when Interstitial ad failed to show.
		 * @param error - An object which represents the reason of showInterstitial failure.
		 */
		@Override
		public void onInterstitialAdShowFailed(IronSourceError error) {
			Log.e(TAG, "IronSource error " + error);
		}

		/**
		 * Invoked when the end user clicked on the interstitial ad.
		 */
		@Override
		public void onInterstitialAdClicked() {

		}

		@Override
		public void onInterstitialAdShowSucceeded() {

		}
	};

    /**
     * Runs on a background task because getAdvertisingID blocks and may not run on the main
     * thread.
     */
    public static void init()
    {
        AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				try
				{
					Log.d(TAG, "initializing...");
					// May be null when the advertising ID is unavailable.
					final String userID = PlatformInterface.getAdvertisingID();
					final String appKey = CarFabricBox2D.sCurrentActivity.getString(R.string.supersonic_app_key);
					Log.d(TAG, "appkey = " + appKey);

					IronSource.setUserId(userID);
					IronSource.init(CarFabricBox2D.sCurrentActivity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
					IronSource.setRewardedVideoListener(sRewardedVideoListener);
					IronSource.setInterstitialListener(sInterstitialListener);
					IronSource.setAdaptersDebug(false);

					IntegrationHelper.validateIntegration(CarFabricBox2D.sCurrentActivity);
					Log.d(TAG, "initialized");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
    }

    /**
     * The whole accumulated map is re-sent on each call.
     */
    public static void setUserParam(String param, String value)
	{
		sCustomParams.put(param, value);
		SupersonicConfig.getConfigObj().setRewardedVideoCustomParams(sCustomParams);
	}

	/**
	 * aUnitId is ignored. Loads only when no interstitial is ready, so repeated requests do not
	 * start duplicate loads.
	 */
	static public void requestInterstitial(String aUnitId)
	{
		Log.d(TAG, "Request interstitial");
		if(!IronSource.isInterstitialReady()) {
			IronSource.loadInterstitial();
		}
	}

	/**
	 * When none is ready, this starts a load instead, and nothing is shown on this call.
	 */
	static public void showInterstitial(String aUnitId)
	{
		Log.d( TAG, "Showing interstitial" );
		if(IronSource.isInterstitialReady()) {
			IronSource.showInterstitial(aUnitId);
		}
		else {
			IronSource.loadInterstitial();
		}
	}

	/**
	 * Does nothing when the SDK reports no rewarded video available.
	 */
	static public void showRewardedVideo(String aUnitId)
	{
		Log.d( TAG, "Showing reward video" );
		if(IronSource.isRewardedVideoAvailable()) {
			IronSource.showRewardedVideo(aUnitId);
		}
	}

	public static boolean isInterstitialVideoAvailable()
	{
		return IronSource.isInterstitialReady();
	}

	/**
	 * Must be forwarded from the activity's lifecycle, as must onResume.
	 */
	public static void onPause(Activity activity)
	{
		IronSource.onPause(activity);
	}

	public static void onResume(Activity activity)
	{
		IronSource.onResume(activity);
	}

	public static boolean isRewardedVideoAvailable()
	{
		return sIsRewardedVideoAvailable;
	}
}
