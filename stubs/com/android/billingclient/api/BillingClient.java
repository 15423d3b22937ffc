// Stand-in for the store's billing client (the store and its library are not served here).
// It lists the products of products.json beside it, completes no purchase and owns nothing
// unless a test's own call adds to ownedPurchases.
package com.android.billingclient.api;

import android.app.Activity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingClient {
    /** Product id to purchase id of what the user owns; only tests add to it. */
    public static final HashMap<String, String> ownedPurchases = new HashMap<>();

    /** The product of the last purchase flow that was started. */
    public String launchedProductId;

    private final HashMap<String, SkuDetails> products = new HashMap<>();

    public BillingClient() {
        try (InputStream in = BillingClient.class.getResourceAsStream("products.json")) {
            JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("products");
            for (int i = 0; i < list.length(); i++) {
                SkuDetails details = new SkuDetails(list.getJSONObject(i).toString());
                products.put(details.json.getString("productId"), details);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the product list", e);
        }
    }

    /** The details of a product of the given type ("inapp" or "subs"), or null. */
    public SkuDetails querySkuDetails(String type, String productId) {
        SkuDetails details = products.get(productId);
        return details != null && details.json.optString("type").equals(type) ? details : null;
    }

    public HashMap<String, String> queryPurchases() {
        return new HashMap<>(ownedPurchases);
    }

    /** Records the product asked for; the stand-in completes no purchase. */
    public void launchBillingFlow(Activity activity, SkuDetails details) {
        // This only records the id; the library's launchBillingFlow opens the store's purchase
        // screen and returns a BillingResult.
        launchedProductId = details.json.optString("productId");
    }
}
