/*
 * Native-engine stand-in (stubs/): receives jniOB's native calls.
 */
package com.midera.motorworldbikefactory.engine;

import com.midera.motorworldbikefactory.jniOB;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each callback only records its name and arguments through NativeEngine.record; no native engine
 * code runs.
 */
@Implements(jniOB.class)
public class ShadowJniOB {

    @Implementation
    protected static void onCompleteInitialiseJNI(long pCallback) {
        NativeEngine.record("onCompleteInitialiseJNI", pCallback);
    }

    @Implementation
    protected static void onCompleteGetItemsJNI(long pCallback, Object[] pItemsObjs) {
        NativeEngine.record("onCompleteGetItemsJNI", pCallback, pItemsObjs);
    }

    @Implementation
    protected static void onCompleteCreateTransactionJNI(boolean pResult, String pOrderStr, String pTrcDataStr, String pSignature, long pCallback) {
        NativeEngine.record("onCompleteCreateTransactionJNI", pResult, pOrderStr, pTrcDataStr, pSignature, pCallback);
    }

    @Implementation
    protected static void onRetrieveUncompletedPurchasesJNI(String pResult, String pProductId, String pTrcDataStr, String pSignature, long pCallback) {
        NativeEngine.record("onRetrieveUncompletedPurchasesJNI", pResult, pProductId, pTrcDataStr, pSignature, pCallback);
    }
}
