/*
 * Sets up the app's main screen. onCreate starts the shared Receiver, fills the static
 * setupConfig, skuPrices and purchaseIds from the raw setup config and the billing client, then
 * wires three tab buttons that swap fragments into frameLayout. The stored consent flag picks the
 * first screen and whether the tabs show; onConsentGiven stores the flag and moves to the dialer.
 * A product is looked up as a subscription first and as a one-off pack second, both for prices and
 * for buying, and the options menu opens the gain settings.
 */
package another.caller.id.changer.newui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import another.caller.id.changer.R;
import another.caller.id.changer.sipua.ui.Receiver;

import app.audio.GainSettingsActivity;
import app.credits.ui.BuyCidCreditsFragment;
import app.credits.ui.CancelSubscriptionFragment;
import app.credits.ui.CidConsentFragment;
import app.credits.ui.DialerFragment;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

/**
 * Hosts the consent, dialer and credits screens in frameLayout below a row of three tabs, and
 * holds the setup config and the store's prices and purchases that those screens read.
 */
public class MainActivity extends Activity {
    /**
     * Preference key of the consent flag; in this class it is read with a false default in
     * onCreate and set true only by onConsentGiven.
     */
    public static final String consentKey = "consent_given";

    /**
     * Static, so every onCreate overwrites it; a value swapped in by a test lasts only until the
     * next activity starts.
     */
    public static SetupConfig setupConfig;
    /** Product id to the store's price text. */
    public static HashMap<String, String> skuPrices;
    /** Product id to purchase id of what the user owns. */
    public static HashMap<String, String> purchaseIds;

    public int purchaseCount;
    public final BillingClient billingClient = new BillingClient();

    private View tabs;
    private Button[] tabButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // start returns early once its relay is registered, so a recreated activity doesn't
        // register the headset relay twice.
        Receiver.obtain(this).start();
        loadSetupConfig();

        tabs = findViewById(R.id.tabs);
        // Index 0 is credits, 1 dialer and 2 subscription, the same indexes that updateTabColors
        // marks; DialerFragment passes 1.
        tabButtons = new Button[]{findViewById(R.id.tab_credits), findViewById(R.id.tab_dialer),
                findViewById(R.id.tab_subscription)};
        tabButtons[0].setOnClickListener(v -> showFragment(new BuyCidCreditsFragment()));
        tabButtons[1].setOnClickListener(v -> showFragment(new DialerFragment()));
        tabButtons[2].setOnClickListener(v -> showFragment(new CancelSubscriptionFragment()));

        boolean consented = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(consentKey, false);
        tabs.setVisibility(consented ? View.VISIBLE : View.GONE);
        // On recreation the fragment manager restores the shown screen, and adding one here would
        // replace it.
        if (savedInstanceState == null) {
            showFragment(consented ? new DialerFragment() : new CidConsentFragment());
        }
    }

    private void loadSetupConfig() {
        try (InputStream in = getResources().openRawResource(R.raw.setup_config)) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            setupConfig = new SetupConfig(json);
            skuPrices = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Only p_ keys hold product ids; for a value such as credits_25, the store's price
                // text is stored under credits_25.
                if (!key.startsWith("p_")) continue;
                String productId = json.getString(key);
                SkuDetails details = findAnySkuDetails(productId);
                // Products the store doesn't list get no entry, so their price reads as null.
                if (details != null) skuPrices.put(productId, details.json.optString("price"));
            }
        } catch (Exception e) {
            // Any read or parse error fails onCreate.
            throw new IllegalStateException("Cannot read the setup config", e);
        }
        purchaseIds = billingClient.queryPurchases();
    }

    /** The store's details of a product; type 1 is a subscription, 0 a one-off pack. */
    public SkuDetails findSkuDetails(int type, String productId) {
        // Any type other than 1 queries one-off packs.
        return billingClient.querySkuDetails(type == 1 ? "subs" : "inapp", productId);
    }

    /** The details of a product as a subscription, else as a one-off pack; null when neither. */
    private SkuDetails findAnySkuDetails(String productId) {
        SkuDetails details = findSkuDetails(1, productId);
        // An id listed as both resolves to the subscription.
        return details != null ? details : findSkuDetails(0, productId);
    }

    public void buyCredits(String productId) {
        SkuDetails details = findAnySkuDetails(productId);
        // An unlisted product starts no flow and reports nothing.
        if (details != null) billingClient.launchBillingFlow(this, details);
    }

    /**
     * An index outside 0 to 2 leaves every tab in the idle colours.
     */
    public void updateTabColors(int index) {
        for (int i = 0; i < tabButtons.length; i++) {
            boolean selected = i == index;
            tabButtons[i].setBackgroundColor(getColor(selected ? R.color.tab_selected : R.color.tab_idle));
            tabButtons[i].setTextColor(getColor(selected ? R.color.tab_selected_text : R.color.tab_idle_text));
        }
    }

    public void onConsentGiven() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(consentKey, true).apply();
        tabs.setVisibility(View.VISIBLE);
        showFragment(new DialerFragment());
    }

    private void showFragment(Fragment fragment) {
        // commit is queued on the main thread, which is why the tests idle the main looper before
        // checking the screen.
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_gain_settings) {
            startActivity(new Intent(this, GainSettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
