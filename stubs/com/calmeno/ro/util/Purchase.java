package com.calmeno.ro.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Billing stand-in (see IabHelper): a purchase as Play signed it; the SKU is its productId.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String sku;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        // Reads only productId; the real class also parses order, token and payload.
        this.sku = new JSONObject(originalJson).getString("productId");
    }

    public String getSku() {
        return sku;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
