// Stand-in for the store billing library's product details (the library is not served here).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the library's class, this one exposes its JSON as a public field.
 */
public class SkuDetails {
    /** The product as the store lists it. */
    public final JSONObject json;

    public SkuDetails(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    /** The period that the introductory price covers. */
    public String getIntroductoryPricePeriod() {
        return json.optString("introductoryPricePeriod");
    }
}
