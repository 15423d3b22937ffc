package app.billing;

import java.util.Map;

import another.caller.id.changer.newui.SetupConfig;
import app.trial.holder.TextHolder;

public class PriceFormatter {
    /**
     * The value in prices under the product id that the config holds at key; null when either
     * is missing.
     */
    public static String getPrice(SetupConfig config, String key, Map<String, String> prices) {
        // The config's value at key is a product id, such as "credits_25", which is looked up in
        // prices.
        TextHolder productId = config.get(key);
        return productId == null ? null : prices.get(productId.getText());
    }
}
