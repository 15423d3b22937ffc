package another.caller.id.changer.newui;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import app.trial.holder.TextHolder;

/**
 * The setup config: texts and product ids by key, as the JSON in res/raw gives them.
 */
public class SetupConfig {
    private final HashMap<String, TextHolder> entries = new HashMap<>();

    public SetupConfig(JSONObject json) {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Each entry gets its position in key order, 0 first; a value that is not a string is
            // kept as its text.
            entries.put(key, new TextHolder(entries.size(), json.optString(key)));
        }
    }

    /** The entry under key, or null when the config lacks it. */
    public TextHolder get(String key) {
        return entries.get(key);
    }
}
