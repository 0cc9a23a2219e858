package com.midera.motorworldbikefactory;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.midera.motorworldbikefactory.engine.NativeEngine;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Starts the app from its launcher intent before each test, as the device does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<CarFabricBox2D> controller;
    protected CarFabricBox2D activity;

    @Before
    public void startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(CarFabricBox2D.class, launch).setup();
        activity = controller.get();
        NativeEngine.calls.clear();
    }

    /** The native engine's calls of one method, in order. */
    protected static List<NativeEngine.Call> calls(String method) {
        synchronized (NativeEngine.calls) {
            return NativeEngine.calls.stream().filter(call -> call.method.equals(method)).collect(Collectors.toList());
        }
    }

    /** Runs the main looper until the condition holds, for work that background threads do. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The bridges keep their state in statics, which outlive one test; tests reset it here. */
    protected static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
