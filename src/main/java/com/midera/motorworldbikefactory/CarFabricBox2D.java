package com.midera.motorworldbikefactory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The game's activity. Every bridge class reaches the app through sCurrentActivity. The native
 * engine draws the game; until it calls hideSplash the splash image is shown.
 */
public class CarFabricBox2D extends Activity {

    private static final String TAG = "CarFabricBox2D";

    /**
     * Request code of the intents started by startIntentWithCppCallBack.
     */
    private static final int REQUEST_CPP_CALLBACK = 9100;

    public static CarFabricBox2D sCurrentActivity;

    private ImageView mSplash;

    /**
     * Native callback id of the intent started by startIntentWithCppCallBack.
     */
    private long mIntentCallbackId;

    /**
     * Callbacks of requestPermissions waiting for the answer, by request code. The system is asked
     * once per code; every waiting callback hears the user's one answer.
     */
    private final Map<Integer, List<Consumer<Boolean>>> mPermissionCallbacks = new HashMap<>();

    /**
     * Hands the result of an intent started by startIntentWithCppCallBack to native code: the
     * callback id and the returned data's URI, "" when there is none.
     */
    public static native void onIntentResultJNI(long pCallback, String pDataUri);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sCurrentActivity = this;
        PlatformInterface.init(this);
        jniOneSignal.init(getApplicationContext());

        mSplash = new ImageView(this);
        mSplash.setImageResource(R.drawable.splash);
        mSplash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setContentView(mSplash);
    }

    public void hideSplash() {
        runOnUiThread(() -> mSplash.setVisibility(View.GONE));
    }

    public void startIntentWithCppCallBack(Intent intent, long callbackId) {
        mIntentCallbackId = callbackId;
        startActivityForResult(intent, REQUEST_CPP_CALLBACK);
    }

    public void requestPermissions(String[] permissions, int requestCode, Consumer<Boolean> callback) {
        List<Consumer<Boolean>> waiting = mPermissionCallbacks.computeIfAbsent(requestCode, code -> new ArrayList<>());
        waiting.add(callback);
        if (waiting.size() == 1) {
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Consumer<Boolean>> callbacks = mPermissionCallbacks.remove(requestCode);
        if (callbacks != null) {
            boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            for (Consumer<Boolean> callback : callbacks) {
                callback.accept(isGranted);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MWGameCenterManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CPP_CALLBACK) {
            String dataUri = (data != null && data.getData() != null) ? data.getData().toString() : "";
            Log.d(TAG, "intent result for callback " + mIntentCallbackId + ": " + dataUri);
            onIntentResultJNI(mIntentCallbackId, dataUri);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        jniIronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        jniIronSource.onResume(this);
    }
}
