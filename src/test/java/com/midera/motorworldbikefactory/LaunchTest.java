/*
 * Checks startup through the launcher intent. The activity registers itself, window focus and the
 * startup flag reach PlatformInterface, and version data comes from the package manifest.
 */
package com.midera.motorworldbikefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class LaunchTest extends AppTest {

    @Test
    public void launcherIntentStartsTheGameWithItsSplash() {
        assertSame(activity, CarFabricBox2D.sCurrentActivity);
        controller.windowFocusChanged(true);
        assertTrue(PlatformInterface.hasWindowFocus());

        View splash = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // hideSplash posts its work to the UI thread, so the looper must idle before the splash is
        // gone.
        PlatformInterface.hideSplash();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, splash.getVisibility());

        // The startup flag holds whatever was set last, in both directions.
        PlatformInterface.setIsStartUpComplete(false);
        assertFalse(PlatformInterface.isStartUpComplete());
        PlatformInterface.setIsStartUpComplete(true);
        assertTrue(PlatformInterface.isStartUpComplete());
    }

    @Test
    public void versionsComeFromTheManifest() {
        // The version name and the version code are each returned both as text and as a float.
        assertEquals("1.328", PlatformInterface.appVersionString());
        assertEquals(1.328f, PlatformInterface.appVersion(), 0f);
        assertEquals("277", PlatformInterface.appVersionCodeString());
        assertEquals(277f, PlatformInterface.appVersionCode(), 0f);
        assertEquals(Build.VERSION.RELEASE, PlatformInterface.systemVersion());
    }
}
