/*
 * Stand-in for the game's native engine (stubs/, compiled with the tests). The engine is not
 * rebuilt: the Robolectric shadows beside this file take the native calls of the bridge classes,
 * log them and keep them here, in one list that tests read.
 */
package com.midera.motorworldbikefactory.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NativeEngine {

    public static final class Call {
        public final String method;
        public final List<Object> args;

        Call(String method, List<Object> args) {
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString() {
            return method + args;
        }
    }

    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<>());

    static void record(String method, Object... args) {
        Call call = new Call(method, Arrays.asList(args));
        Log.d("NativeEngine", call.toString());
        calls.add(call);
    }
}
