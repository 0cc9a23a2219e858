/*
 * Stand-in for Google Play services' Task (stubs/, not the real library): a task that is complete
 * when it is made, so each listener runs as soon as it is added.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    private final boolean mSuccessful;
    private final TResult mResult;

    private Task(boolean successful, TResult result) {
        mSuccessful = successful;
        mResult = result;
    }

    public static <TResult> Task<TResult> succeeded(TResult result) {
        return new Task<>(true, result);
    }

    public static <TResult> Task<TResult> failed() {
        return new Task<>(false, null);
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public TResult getResult() {
        return mResult;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }
}
