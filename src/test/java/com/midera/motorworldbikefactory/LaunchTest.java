package com.midera.motorworldbikefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherIntentStartsTheGameWithItsSplashAndVersions() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.midera.motorworldbikefactory");
        ActivityController<CarFabricBox2D> controller = Robolectric.buildActivity(CarFabricBox2D.class, launch).setup();
        CarFabricBox2D activity = controller.get();

        assertSame(activity, CarFabricBox2D.sCurrentActivity);
        assertEquals("1.328", PlatformInterface.appVersionString());
        assertEquals(1.328f, PlatformInterface.appVersion(), 0f);
        assertEquals("277", PlatformInterface.appVersionCodeString());
        assertEquals(277f, PlatformInterface.appVersionCode(), 0f);

        View splash = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.VISIBLE, splash.getVisibility());
        PlatformInterface.hideSplash();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, splash.getVisibility());
    }
}
