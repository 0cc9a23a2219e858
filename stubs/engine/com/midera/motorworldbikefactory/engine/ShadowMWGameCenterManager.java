/*
 * Native-engine stand-in (stubs/): receives MWGameCenterManager's native calls.
 */
package com.midera.motorworldbikefactory.engine;

import com.midera.motorworldbikefactory.MWGameCenterManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Callbacks only record name and arguments; no native engine code runs.
 */
@Implements(MWGameCenterManager.class)
public class ShadowMWGameCenterManager {

    @Implementation
    protected static void onSignInJNI(long callback) {
        NativeEngine.record("onSignInJNI", callback);
    }

    @Implementation
    protected static void onSignOutJNI(long callback) {
        NativeEngine.record("onSignOutJNI", callback);
    }

    @Implementation
    protected static void onLoadProfileIconJNI(long callback, boolean loaded) {
        NativeEngine.record("onLoadProfileIconJNI", callback, loaded);
    }
}
