/*
 * Drives the game's service bridges under Robolectric and checks what reaches each SDK or the
 * native engine. Analytics calls are read back from an Amplitude upload caught by a local
 * MockWebServer. Ad shows are checked through the callback names the shadows record in
 * NativeEngine.calls, after initAds. User params and lifecycle are checked through ShadowLog, and
 * the push bridge must answer empty while BuildConfig turns it off.
 */
package com.midera.motorworldbikefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.amplitude.api.Amplitude;
import com.midera.motorworldbikefactory.engine.NativeEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ServicesTest extends AppTest {

    /**
     * Scans in upload order and returns the first event whose event_type matches; when none does,
     * it fails the test with a message naming the type instead of returning null.
     */
    private static JSONObject event(JSONArray events, String type) throws Exception {
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).getString("event_type").equals(type)) {
                return events.getJSONObject(i);
            }
        }
        throw new AssertionError(type + " was not uploaded");
    }

    @Test
    public void analyticsEventsReachAmplitudesUpload() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("success"));
            jniAmplitude.init("test-api-key");
            jniAmplitude.setUserProperties(new JSONObject("{\"level\":3}"));
            jniAmplitude.reportEvent("garage_opened", new JSONObject("{\"bikes\":2}"));
            // userId is set only after garage_opened was reported, so the test expects
            // garage_opened without a user id and race_won with rider-1.
            jniAmplitude.setUserProperties(new JSONObject("{\"userId\":\"rider-1\"}"));
            jniAmplitude.reportEvent("race_won", null);
            jniAmplitude.reportPurchase("bikecashpack1", 0.99, "{\"orderId\":\"GPA.1\"}", "signature");
            Amplitude.getInstance().setServerUrl(server.url("/").toString());
            Amplitude.getInstance().uploadEvents();

            // Waits up to 20 seconds; takeRequest gives null on timeout, so a missing upload fails
            // on the next line.
            RecordedRequest upload = server.takeRequest(20, TimeUnit.SECONDS);
            // The body is read as a URL query string: the dummy prefix lets Uri.parse decode it,
            // and the e parameter holds the events as a JSON array.
            String events = Uri.parse("http://form/?" + upload.getBody().readUtf8()).getQueryParameter("e");
            JSONArray uploaded = new JSONArray(events);
            JSONObject opened = event(uploaded, "garage_opened");
            assertEquals(2, opened.getJSONObject("event_properties").getInt("bikes"));
            assertFalse(opened.has("user_id") && !opened.isNull("user_id"));
            assertEquals("rider-1", event(uploaded, "race_won").getString("user_id"));
            // The level property travels in an $identify event, under user_properties.$set.
            assertEquals(3, event(uploaded, "$identify").getJSONObject("user_properties").getJSONObject("$set").getInt("level"));
            JSONObject revenue = event(uploaded, "revenue_amount").getJSONObject("event_properties");
            assertEquals("bikecashpack1", revenue.getString("$productId"));
            assertEquals(0.99, revenue.getDouble("$price"), 0);
        }
    }

    private static List<String> nativeCalls() {
        return NativeEngine.calls.stream().map(call -> call.method).collect(Collectors.toList());
    }

    /** Inits the ads on their background task and waits until it is done. */
    private static void initAds() throws Exception {
        jniIronSource.init();
        waitFor(() -> ShadowLog.getLogsForTag("jniIronSource").stream().anyMatch(log -> log.msg.equals("initialized")));
        waitFor(jniIronSource::isRewardedVideoAvailable);
    }

    @Test
    public void adsPlayThroughTheirNativeCallbacks() throws Exception {
        initAds();

        jniIronSource.requestInterstitial("");
        assertTrue(jniIronSource.isInterstitialVideoAvailable());
        jniIronSource.showInterstitial("");
        // Runs the callbacks posted to the main looper, so the interstitial's open and close are
        // recorded before the rewarded video plays.
        ShadowLooper.idleMainLooper();
        jniIronSource.showRewardedVideo("");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onInterstitialVideoAdOpened", "onInterstitialVideoAdClosed",
                "onRewardedVideoAdOpened", "onRewardedVideoAdRewarded", "onRewardedVideoAdClosed"), nativeCalls());
        // A closed interstitial loads the next one.
        assertTrue(jniIronSource.isInterstitialVideoAvailable());
    }

    @Test
    public void showInterstitialWithNoneReadyLoadsInstead() throws Exception {
        initAds();
        jniIronSource.requestInterstitial("");
        // The first show plays the requested interstitial and leaves none ready; the second,
        // finding none, loads one instead of showing, so only one open and close are recorded.
        jniIronSource.showInterstitial("");
        assertFalse(jniIronSource.isInterstitialVideoAvailable());
        jniIronSource.showInterstitial("");
        assertTrue(jniIronSource.isInterstitialVideoAvailable());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onInterstitialVideoAdOpened", "onInterstitialVideoAdClosed"), nativeCalls());
    }

    @Test
    public void userParamsAccumulateAndLifecycleIsForwarded() {
        jniIronSource.setUserParam("level", "4");
        jniIronSource.setUserParam("bike", "chopper");
        List<ShadowLog.LogItem> params = ShadowLog.getLogsForTag("SupersonicConfig");
        // Only the last SupersonicConfig line is checked: holding both params proves the second
        // call added to the first instead of replacing it.
        String sent = params.get(params.size() - 1).msg;
        assertTrue(sent, sent.contains("level=4") && sent.contains("bike=chopper"));

        // Clears earlier logs so the IronSource tag holds only the pause and resume below.
        ShadowLog.clear();
        controller.pause().resume();
        assertEquals(List.of("onPause", "onResume"),
                ShadowLog.getLogsForTag("IronSource").stream().map(log -> log.msg).collect(Collectors.toList()));
    }

    @Test
    public void pushIsOffByBuildConfig() {
        // With the flag off, the calls below must not fail and must leave no user id, push token
        // or subscription.
        assertFalse(BuildConfig.ONE_SIGNAL_ENABLED);
        jniOneSignal.init(activity.getApplicationContext());
        jniOneSignal.init("rider-1");
        jniOneSignal.postNotification("{\"contents\":{\"en\":\"Hi\"}}");
        assertEquals("", jniOneSignal.getUserId());
        assertEquals("", jniOneSignal.getPushToken());
        assertFalse(jniOneSignal.isSubscribed());
    }
}
