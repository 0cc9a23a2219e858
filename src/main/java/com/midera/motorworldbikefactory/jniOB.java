/*
 * Bridges native game code to Google Play Billing: native callers invoke the static JNI-suffixed
 * methods, and results return through the native onComplete and onRetrieve methods, each carrying
 * the caller's callback handle. All billing calls share one static BillingClient, and any method
 * that finds it null queues itself as a runnable through init and runs again once the connection
 * is set up. getItemsJNI must run before createTransactionJNI, because purchases are launched from
 * ProductDetails that it caches by product id. A purchase result arrives in
 * purchasesUpdatedListener and is reported through onTransactionFinished using the callback stored
 * at launch; native code can then consume it with finishTransactionJNI and check its signature
 * with validatePurchaseJNI.
 */
package com.midera.motorworldbikefactory;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class jniOB {
    static final String TAG_NAME = "jniOB";

    /**
     * Null until a connection reports OK, and set back to null on disconnect; every JNI entry
     * point checks it to decide whether to wait for a connection first.
     */
    private static BillingClient sBillingClient;

    /**
     * Native callback handle for the purchase in progress, where 0 means none. It is set only
     * after launchBillingFlow returns OK, and onTransactionFinished clears it after making one
     * report.
     */
    static long transactionCallback;

    //Purchase flow

    private static PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        // Both an OK code and a non-null list are required; an OK code with a null list falls
        // through to the final else and is reported as a failure.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            // onTransactionFinished zeroes transactionCallback after its first report, so when one
            // update carries several purchases, only the first reaches native code through that
            // handle.
            for (Purchase purchase : purchases) {
                String signature = purchase.getSignature();
                onTransactionFinished(true, purchase.getOriginalJson(), signature);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.d(TAG_NAME, "Handle an error caused by a user cancelling the purchase flow.");
            // A null data string makes onTransactionFinished report failure with empty strings.
            onTransactionFinished(false, null, null);
        } else {
            // Handle any other error codes.
            Log.d(TAG_NAME, "Handle any other error codes: " + billingResult);
            onTransactionFinished(false, null, null);
        }
    };
    // Initiates network connection and initializes the BillingClient instance
    private static List<Runnable> sConnectionListeners = new ArrayList<>();
    /**
     * Holds product details from successful getItemsJNI queries, keyed by product id.
     * createTransactionJNI looks products up here, so an id never returned by that query has no
     * entry.
     */
    private static Map<String, ProductDetails> sProductDetailsMap = new ConcurrentHashMap<>();

    /**
     * The runnable is queued before init is called, so a call that arrives while a connection is
     * already starting is not lost: it waits in sConnectionListeners and runs with the others when
     * setup finishes OK.
     */
    public static void init(Runnable connectionReadyListener) {
        sConnectionListeners.add(connectionReadyListener);
        init(CarFabricBox2D.sCurrentActivity);
    }

    /**
     * Volatile, so a reset written in a billing callback is visible to whichever thread next calls
     * init.
     */
    private static volatile boolean initializing = false;

    /**
     * Starts one connection at a time and, on OK, publishes the client and then runs the queued
     * runnables.
     */
    public static void init(Context context) {
        // pools multiple call to init
        if (initializing) {
            return;
        }
        initializing = true;
        // A new client is built for every call that gets past the flag, and
        // purchasesUpdatedListener receives all of its purchase results.
        final BillingClient billingClient =
            BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    Log.d(TAG_NAME, "The BillingClient is ready");
                    // The client is stored before the runnables run, because each queued runnable
                    // re-enters a JNI method that would otherwise queue itself again.
                    sBillingClient = billingClient;
                    for (Runnable runnable : sConnectionListeners) {
                        runnable.run();
                    }
                    // The queue is cleared only on OK. After a failed setup the runnables stay
                    // queued, and the next init call retries and then runs them all. For example,
                    // if getItemsJNI and createTransactionJNI are queued and setup fails, a later
                    // initialiseJNI adds a third, and all three run when that connection succeeds.
                    sConnectionListeners.clear();
                }
                // Reset in both outcomes so that a later call can try again.
                initializing = false;
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(
                    TAG_NAME,
                    "Try to restart the connection on the next request to"
                        + "\nGoogle Play by calling the startConnection() method."
                        + "e");
                // Dropping the client makes the next JNI call go through init and reconnect before
                // doing its work.
                sBillingClient = null;
                initializing = false;
            }
        });
    }


    /**
     * Answers the native side through onCompleteInitialiseJNI only once a connection has been set
     * up with an OK result.
     */
    public static void initialiseJNI(long pCallback, long pExtra) {
        Log.d(TAG_NAME, "initialiseJNI");
        init(() -> onCompleteInitialiseJNI(pCallback));
    }

    public static void onResumeJNI() {
        Log.d(TAG_NAME, "onResumeJNI");
    }

    public static void onPauseJNI() {
        Log.d(TAG_NAME, "onPauseJNI");
    }

    /**
     * Queries the fixed list of product ids as one-time products and returns one JSON object per
     * product with offer details to native code.
     */
    public static void getItemsJNI(final long pCallback) {
        CarFabricBox2D.sCurrentActivity.getApplicationContext();

        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("bikecashpack1");
        skuList.add("bikecashpack2");
        skuList.add("bikecashpack3");
        skuList.add("bikecashpack4");
        skuList.add("bikecashpack5");
        skuList.add("bikecashpack6");
        skuList.add("bikespecialoffer0");
        skuList.add("bikespecialoffer1");
        skuList.add("bikespecialoffer2");
        skuList.add("bikespecialoffer3");
        skuList.add("bikespecialoffer4");
        skuList.add("bikespecialoffer5");
        skuList.add("bikespecialoffer6");
        skuList.add("specialoffer6");
        skuList.add("bikespecialoffer7");
        skuList.add("bikespecialoffer8");
        skuList.add("bikespecialoffer9");
        skuList.add("bikespecialoffer10");


        // Each id becomes a Product entry of type "inapp", the same type that
        // retrieveUncompletedPurchasesJNI queries.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>(skuList.size());
        for (String sku : skuList) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku)
                .setProductType("inapp")
                .build());
        }

        final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        // make sure connection is established before calling queryProductDetailsAsync
        if (sBillingClient == null) {
            // The query parameters built above are discarded here; the rerun rebuilds them after
            // connecting.
            init(() -> getItemsJNI(pCallback));
            return;
        }
        // The query is made only when this feature check answers OK; otherwise the method returns
        // without calling onCompleteGetItemsJNI.
        if (sBillingClient.isFeatureSupported("fff").getResponseCode() == BillingClient.BillingResponseCode.OK) {
            sBillingClient.queryProductDetailsAsync(params, (billingResult, list) -> {
                // On a non-OK result, nothing is reported back to native code.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List result = new ArrayList();
                    for (ProductDetails skuDetails : list) {
                        String sku = skuDetails.getProductId();
                        // The details are cached before the offer check, so products without
                        // one-time offer details can still be looked up later even though they are
                        // left out of the result.
                        sProductDetailsMap.put(sku, skuDetails);

                        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetails.getOneTimePurchaseOfferDetails();
                        if (oneTimePurchaseOfferDetails == null) {
                            continue;
                        }

                        JSONObject itemInfo = new JSONObject();
                        try {
                            itemInfo.put("price", oneTimePurchaseOfferDetails.getFormattedPrice());
                            itemInfo.put("productId", skuDetails.getProductId());
                            itemInfo.put("description", skuDetails.getDescription());
                            itemInfo.put("title", skuDetails.getTitle());
                            // The price in micro-units of the currency, so a price of 0.99 gives
                            // 990000.
                            itemInfo.put("price_amount_micros", oneTimePurchaseOfferDetails.getPriceAmountMicros());
                            itemInfo.put("price_currency_code", oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                        } catch (JSONException e) {
                            // A failed put keeps the fields added so far, and the partial object
                            // is still added to the result.
                            e.printStackTrace();
                        }

                        result.add(itemInfo);
                    }

                    // Passes the JSONObject instances themselves as an Object array;
                    // createTransactionJNI later casts one of them back and reads its productId.
                    onCompleteGetItemsJNI(pCallback, result.toArray());

                }
            });
        }
    }


    /**
     * Opens the Play purchase screen for the product named by pItemObj; the outcome arrives later
     * through purchasesUpdatedListener.
     */
    public static void createTransactionJNI(final Object pItemObj, final int pQuantity, String accountName, long pCallback) {
        try {
            if (sBillingClient == null) {
                init(() -> createTransactionJNI(pItemObj, pQuantity, accountName, pCallback));
                return; // no transaction started, just wait for connection
            }

            // pItemObj must be a JSONObject with a productId key, such as one handed out by
            // getItemsJNI. Anything else throws, and the catch reports it as a failed transaction.
            JSONObject jsonObject = (JSONObject) pItemObj;
            String productId = jsonObject.getString("productId");

            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(sProductDetailsMap.get(productId))
                    .build()
            );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

            // Needs the current activity to host the purchase screen.
            BillingResult responseCode = sBillingClient.launchBillingFlow(CarFabricBox2D.sCurrentActivity, billingFlowParams);

            // The callback is stored only once the flow has started, so onTransactionFinished has
            // a handle to report to when purchasesUpdatedListener fires.
            if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG_NAME, "launchBillingFlow start OK");
                // The billing flow has started
                transactionCallback = pCallback;
            } else {
                Log.e(TAG_NAME, "launchBillingFlow response : " + responseCode);
                // This path has not stored pCallback, so the report goes out only if
                // transactionCallback is already non-zero.
                onTransactionFinished(false, null, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onTransactionFinished(false, null, "");
        }
    }

    /**
     * Callback function that is called when the process of buying or restoring a purchase is finished.
     *
     * @param pResult     True if purchased or restored, else false.
     * @param pTrcDataStr The JSON string with all the purchase data.
     * @param pSignature  Validate the purchase.
     */
    public static void onTransactionFinished(boolean pResult, String pTrcDataStr, String pSignature) {
        Log.v(TAG_NAME, "onTransactionFinished");
        // Without a stored handle the result is dropped. With one, exactly one native report is
        // made and the handle is cleared, so a second call for the same purchase reports nothing.
        if (transactionCallback != 0) {
            try {
                if (pTrcDataStr == null) {
                    // Null data always reports failure with empty strings, whatever pResult says.
                    onCompleteCreateTransactionJNI(false, "", "", "", transactionCallback);
                } else {
                    JSONObject trcDataJSON = new JSONObject(pTrcDataStr);
                    // A purchase JSON without orderId is still reported, with an empty order
                    // string; for example, {"purchaseToken":"t"} gives orderIDStr "".
                    String orderIDStr = (trcDataJSON.has("orderId") ? trcDataJSON.getString("orderId") : "");
                    String signatureStr = (pSignature == null ? "" : pSignature);
                    onCompleteCreateTransactionJNI(pResult, orderIDStr, pTrcDataStr, signatureStr, transactionCallback);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparsable data is reported as a failure, so once a handle is stored the native
                // side always gets a result.
                onCompleteCreateTransactionJNI(false, "", "", "", transactionCallback);
            }
            transactionCallback = 0;
        }
    }

    // To consume a purchased In-App item
    public static void finishTransactionJNI(final String pCurrentPurchase) {
        // Consumes the purchase whose JSON, as passed to onCompleteCreateTransactionJNI, carries a
        // purchaseToken. The outcome is only logged and is never reported to native code.
        try {
            if (sBillingClient == null) {
                init(() -> finishTransactionJNI(pCurrentPurchase));
                return; // no transaction to complete, just wait for connection
            }

            // Invalid JSON or a missing purchaseToken throws JSONException, which is caught below,
            // so nothing is consumed.
            JSONObject trcData = new JSONObject(pCurrentPurchase);

            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(trcData.getString("purchaseToken"))
                .build();
            ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG_NAME, "success of the consume operation");
                } else {
                    Log.d(TAG_NAME, "Consume operation result = " + billingResult);
                }
            };

            sBillingClient.consumeAsync(consumeParams, listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports each purchase returned for the "inapp" type to native code, making one
     * onRetrieveUncompletedPurchasesJNI call per purchase, all with the same pCallback.
     */
    public static void retrieveUncompletedPurchasesJNI(final long pCallback) {
        try {
            if (sBillingClient == null) {
                init(() -> retrieveUncompletedPurchasesJNI(pCallback));
                return; // no transaction to complete, just wait for connection
            }
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
            sBillingClient.queryPurchasesAsync(params, (billingResult, list) -> {
                for (Purchase purchase : list) {
                    Log.d(TAG_NAME, "purchase to complete " + purchase.getProducts());
                    try {
                        final String originalJson = purchase.getOriginalJson();
                        final String orderId = purchase.getOrderId();
                        // Only the first product id of each purchase is passed on. A purchase with
                        // an empty product list throws here and is skipped by the catch, while the
                        // loop continues with the next purchase.
                        final String productId = purchase.getProducts().get(0);
                        final String signature = purchase.getSignature();
                        if (productId != null) {
                            // The order id goes into the first parameter, which the native
                            // declaration names pResult.
                            onRetrieveUncompletedPurchasesJNI(orderId, productId, originalJson, signature, pCallback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Native Methods
    public native static void onCompleteInitialiseJNI(long pCallback);

    /**
     * Receives the JSONObject items built in getItemsJNI.
     */
    public native static void onCompleteGetItemsJNI(long pCallback, Object[] pItemsObjs);

    public native static void onCompleteCreateTransactionJNI(boolean pResult, String pOrderStr, String pTrcDataStr, String pSignature, long pCallback);

    public native static void onRetrieveUncompletedPurchasesJNI(String pResult, String pProductId, String pTrcDataStr, String pSignature, long pCallback);


    /**
     * Rebuilds the public key from a string resource by shifting each byte down by one, then
     * checks pSignature against pSignedData. Any exception, such as an unparsable key, returns
     * false.
     */
    public static boolean validatePurchaseJNI(final String pSignedData, final String pSignature) {
        final String lKey = deObfuscate(CarFabricBox2D.sCurrentActivity.getString(R.string.base64key));

        // An error during verification rejects the purchase
        try {
            return verifyPurchase(lKey, pSignedData, pSignature);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Verifies that the data was signed with the given signature.
     * The data is in JSON format and signed with a private key.
     *
     * @param base64PublicKey the base64-encoded public key to use for verifying.
     * @param signedData      the signed JSON string (signed, not encrypted)
     * @param signature       the signature for the data, signed with the private key
     */
    private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Empty or null inputs fail early, before any key parsing.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.e(TAG_NAME, "Purchase verification failed: missing data.");
            return false;
        }

        // An invalid key throws IllegalArgumentException out of here, which validatePurchaseJNI
        // turns into false.
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }


    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    private static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            // The decoded bytes must form an X.509 SubjectPublicKeyInfo structure for an RSA key.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG_NAME, "Invalid key specification.");
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey  public key associated with the developer account
     * @param signedData signed data from server
     * @param signature  server signature
     * @return true if the data and signature match
     */
    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // Bad Base64 in the signature gives false instead of an exception.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e(TAG_NAME, "Base64 decoding failed.");
            return false;
        }
        try {
            // Verification uses SHA1withRSA over signedData exactly as given, so any change to the
            // JSON text, even whitespace, makes it fail.
            Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
            signatureAlgorithm.initVerify(publicKey);
            // getBytes uses the platform default charset, so the text must encode to the same
            // bytes the signature was made over.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Log.e(TAG_NAME, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG_NAME, "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.e(TAG_NAME, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e(TAG_NAME, "Signature exception.");
        }
        // Each checked exception above falls through to false.
        return false;
    }

    // Shifts every byte of the key down by one
    public static String deObfuscate(String pKey) {

        // Works on bytes in the default charset rather than chars: each byte minus one becomes one
        // char, so "bcd" gives "abc" and a multi-byte character turns into several chars.
        byte[] lMessageByte = pKey.getBytes();

        String lResult = "";

        for (int i = 0; i < lMessageByte.length; i++) {

            lResult += (char) (lMessageByte[i] - 1);

        }

        return lResult;

    }


    /**
     * Always reports sandbox mode to native code.
     */
    public static boolean isSandboxJNI() {
        return true;
    }


}
