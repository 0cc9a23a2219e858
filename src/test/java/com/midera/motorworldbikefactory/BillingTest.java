/*
 * Drives the jniOB billing bridge against the test BillingClient and checks what reaches native
 * code through the calls NativeEngine records. Each test first resets the bridge's statics, then
 * calls a JNI entry point. It then idles the main looper so queued billing work runs, and reads
 * the calls back by method name. The store's sPaid flag decides whether a purchase succeeds, and
 * it is put back to unpaid after every test.
 */
package com.midera.motorworldbikefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.midera.motorworldbikefactory.engine.NativeEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class BillingTest extends AppTest {

    /**
     * jniOB keeps its client, connection state, pending transaction callback and product map in
     * statics, so each test starts disconnected with an empty map and no callback.
     */
    @Before
    public void disconnectBilling() throws Exception {
        setStatic(jniOB.class, "sBillingClient", null);
        setStatic(jniOB.class, "initializing", false);
        setStatic(jniOB.class, "transactionCallback", 0L);
        setStatic(jniOB.class, "sProductDetailsMap", new ConcurrentHashMap<>());
    }

    @After
    public void storeAnswersUnpaid() throws Exception {
        setStatic(BillingClient.class, "sPaid", false);
    }

    private static JSONObject product(String productId) throws Exception {
        return new JSONObject().put("productId", productId);
    }

    @Test
    public void initialiseConnectsAndReportsOnce() {
        jniOB.initialiseJNI(7, 0);
        ShadowLooper.idleMainLooper();
        // There is exactly one report, and its only argument is the callback id passed in.
        assertEquals(1, calls("onCompleteInitialiseJNI").size());
        assertEquals(List.of(7L), calls("onCompleteInitialiseJNI").get(0).args);
    }

    @Test
    public void itemsOfTheCatalogReachNativeCodeAfterConnecting() throws Exception {
        // There is no initialise call beforehand: asking for items connects on its own before the
        // catalog is queried.
        jniOB.getItemsJNI(8);
        ShadowLooper.idleMainLooper();
        NativeEngine.Call call = calls("onCompleteGetItemsJNI").get(0);
        assertEquals(8L, call.args.get(0));
        Map<String, JSONObject> items = new HashMap<>();
        for (Object item : (Object[]) call.args.get(1)) {
            items.put(((JSONObject) item).getString("productId"), (JSONObject) item);
        }
        assertEquals(3, items.size());
        JSONObject pack = items.get("bikecashpack1");
        assertEquals("$0.99", pack.getString("price"));
        // The price arrives both as display text and in micros: 0.99 dollars times 1,000,000 gives
        // 990000.
        assertEquals(990000L, pack.getLong("price_amount_micros"));
        assertEquals("USD", pack.getString("price_currency_code"));
        assertEquals("Pile of cash", pack.getString("title"));
        assertEquals("A pile of cash", pack.getString("description"));
    }

    @Test
    public void unpaidStoreCancelsThePurchaseAndReportsOnce() throws Exception {
        jniOB.getItemsJNI(1);
        ShadowLooper.idleMainLooper();
        jniOB.createTransactionJNI(product("bikecashpack1"), 1, "", 9);
        ShadowLooper.idleMainLooper();
        // A success that arrives after the cancellation was reported does not reach native code,
        // so the pending callback fires once and is then dropped.
        jniOB.onTransactionFinished(true, "{\"orderId\":\"late\"}", "sig");
        assertEquals(List.of(Arrays.asList(false, "", "", "", 9L)),
                calls("onCompleteCreateTransactionJNI").stream().map(call -> call.args).collect(Collectors.toList()));
    }

    @Test
    public void productThatWasNeverListedStartsNoFlow() throws Exception {
        // Without getItemsJNI first the product map is empty, so no purchase flow starts, nothing
        // is reported and transactionCallback stays 0.
        jniOB.createTransactionJNI(product("bikespecialoffer9"), 1, "", 10);
        ShadowLooper.idleMainLooper();
        assertTrue(calls("onCompleteCreateTransactionJNI").isEmpty());
        assertEquals(0, jniOB.transactionCallback);
    }

    @Test
    public void paidPurchaseIsReportedUntilFinished() throws Exception {
        setStatic(BillingClient.class, "sPaid", true);
        jniOB.getItemsJNI(1);
        ShadowLooper.idleMainLooper();
        jniOB.createTransactionJNI(product("bikespecialoffer0"), 1, "", 11);
        ShadowLooper.idleMainLooper();
        // The arguments are success, order id, purchase JSON, signature and callback id, and the
        // order id must match the one inside the JSON.
        List<Object> bought = calls("onCompleteCreateTransactionJNI").get(0).args;
        assertEquals(true, bought.get(0));
        JSONObject purchase = new JSONObject((String) bought.get(2));
        assertEquals(purchase.getString("orderId"), bought.get(1));
        assertEquals("bikespecialoffer0", purchase.getString("productId"));
        assertFalse(((String) bought.get(3)).isEmpty());
        assertEquals(11L, bought.get(4));

        // Text that is not purchase JSON finishes nothing, so the purchase is still listed as
        // uncompleted, with its product id second.
        jniOB.finishTransactionJNI("not json");
        jniOB.retrieveUncompletedPurchasesJNI(12);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(bought.get(1), "bikespecialoffer0", bought.get(2), bought.get(3), 12L),
                calls("onRetrieveUncompletedPurchasesJNI").get(0).args);

        jniOB.finishTransactionJNI((String) bought.get(2));
        ShadowLooper.idleMainLooper();
        // Earlier reports are cleared, so only the retrieval made after finishing is checked.
        NativeEngine.calls.clear();
        jniOB.retrieveUncompletedPurchasesJNI(13);
        ShadowLooper.idleMainLooper();
        assertTrue(calls("onRetrieveUncompletedPurchasesJNI").isEmpty());
    }

    @Test
    public void validationRefusesWithoutAKey() {
        // This pins the precondition the test relies on: no key is configured in the resources.
        assertEquals("", activity.getString(R.string.base64key));
        assertFalse(jniOB.validatePurchaseJNI("{\"orderId\":\"GPA.1\"}", "c2lnbmF0dXJl"));
        assertEquals("abc", jniOB.deObfuscate("bcd"));
    }
}
