package com.calmeno.ro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play in-app billing, which is not rebuilt. The purchase screen is started
 * for result; only a result carrying Play's purchase data and signature makes a purchase, which
 * stays owned, in this stand-in's own preferences, until it is consumed. Nothing here pays.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private final SharedPreferences owned;
    private boolean debug;
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The public key is ignored; Google's IabHelper keeps it to verify each purchase signature,
     * and this stub verifies none.
     */
    public IabHelper(Context context, String base64PublicKey) {
        owned = context.getSharedPreferences("iab_stand_in_owned", Context.MODE_PRIVATE);
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    /**
     * Reports success at once, without binding to Play's billing service as the real helper does
     * first.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    /**
     * Answers synchronously on the caller's thread from the stub's own preferences; the real
     * helper queries Play on a background thread.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        try {
            for (Object value : owned.getAll().values()) {
                JSONObject p = new JSONObject((String) value);
                purchases.add(new Purchase(p.getString("data"), p.getString("sig")));
            }
        } catch (JSONException e) {
            listener.onQueryInventoryFinished(new IabResult(6, "Bad owned purchase: " + e), null);
            return;
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(purchases));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra("sku", sku);
        intent.putExtra("developerPayload", extraData);
        act.startActivityForResult(intent, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        int response = data == null ? 1 : data.getIntExtra(RESPONSE_CODE, 0);
        String purchaseData = data == null ? null : data.getStringExtra(INAPP_PURCHASE_DATA);
        String signature = data == null ? null : data.getStringExtra(INAPP_DATA_SIGNATURE);
        if (debug) {
            Log.d(TAG, "purchase result " + resultCode + ", response " + response);
        }
        // Any non-null data and signature pair is accepted, where the real helper would reject a
        // purchase whose signature fails against the key.
        if (resultCode != Activity.RESULT_OK || response != 0 || purchaseData == null || signature == null) {
            listener.onIabPurchaseFinished(new IabResult(response != 0 ? response : 6,
                    "Purchase failed, result " + resultCode), null);
            return true;
        }
        try {
            Purchase purchase = new Purchase(purchaseData, signature);
            owned.edit().putString(purchase.getSku(),
                    new JSONObject().put("data", purchaseData).put("sig", signature).toString()).commit();
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(6, "Bad purchase data: " + e), null);
        }
        return true;
    }

    /**
     * Removes the purchase locally and answers synchronously; the real helper asks Play to consume
     * it off the UI thread.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean wasOwned = owned.contains(purchase.getSku());
        owned.edit().remove(purchase.getSku()).commit();
        listener.onConsumeFinished(purchase, new IabResult(wasOwned ? 0 : 8,
                (wasOwned ? "Consumed " : "Not owned: ") + purchase.getSku()));
    }
}
