// Stand-in for the store billing library's product details (the library is not served here).
package c.b.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    /** The product as the store lists it. */
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        this.b = new JSONObject(json);
    }

    /** The period that the introductory price covers. */
    public String a() {
        return b.optString("introductoryPricePeriod");
    }
}
