/*
 * Native-engine stand-in (stubs/): receives CarFabricBox2D's native calls. An activity's shadow
 * extends ShadowActivity, so the activity keeps Robolectric's own behaviour.
 */
package com.midera.motorworldbikefactory.engine;

import com.midera.motorworldbikefactory.CarFabricBox2D;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(CarFabricBox2D.class)
public class ShadowCarFabricBox2D extends ShadowActivity {

    @Implementation
    protected static void onIntentResultJNI(long pCallback, String pDataUri) {
        NativeEngine.record("onIntentResultJNI", pCallback, pDataUri);
    }
}
