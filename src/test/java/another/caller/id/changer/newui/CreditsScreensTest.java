/*
 * Drives the credits, trial and cancel screens on a MainActivity started with consent already
 * stored, so the tabs are showing. Expected texts and prices come from the shipped config and the
 * billing client's product list, and buying is checked through billingClient.launchedProductId,
 * which records the product of the last started flow. Tests that change static state rely on
 * onCreate having filled it first, and ownNothing empties the owned purchases afterwards.
 */
package another.caller.id.changer.newui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import another.caller.id.changer.R;
import app.credits.ui.BuyCidCreditsFragment;
import app.credits.ui.DialerFragment;
import app.credits.ui.TrialFragment;
import com.android.billingclient.api.BillingClient;

@RunWith(RobolectricTestRunner.class)
public class CreditsScreensTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startAfterConsent() {
        // commit writes synchronously, so the flag is in place when onCreate reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(MainActivity.consentKey, true).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets the dialer commit queued by onCreate run.
        idle();
    }

    @After
    public void ownNothing() {
        // ownedPurchases is static and outlives a test, so a purchase added in one test would
        // otherwise count as owned in the next.
        BillingClient.ownedPurchases.clear();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The fragment in frameLayout, which is the screen that was swapped in last.
     */
    private Fragment screen() {
        return activity.getFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /**
     * Reads the same raw config that the activity loads, so a test can alter one key and rebuild
     * SetupConfig from it.
     */
    private JSONObject shippedConfig() throws Exception {
        try (InputStream in = activity.getResources().openRawResource(R.raw.setup_config)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void buyScreenShowsPacksWithPricesAndBuysTheChosenPack() {
        click(R.id.tab_credits);
        assertTrue(screen() instanceof BuyCidCreditsFragment);
        assertEquals("10 credits for $0.99", text(R.id.credits_cid_1));
        assertEquals("25 credits for $1.99", text(R.id.credits_cid_2));
        assertEquals("50 credits for $3.49", text(R.id.credits_cid_3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy_cid_4).getVisibility());
        assertEquals("$0.49 for the first week, then $4.99 a month", text(R.id.trial_cid_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_cid_txt).getVisibility());

        // The second row's buy button launches the flow for credits_25, the pack whose price that
        // row shows.
        click(R.id.buy_cid_2);
        assertEquals("credits_25", activity.billingClient.launchedProductId);
    }

    @Test
    public void trialRowLeadsToTheTrialScreenWhichBuysTheTrial() {
        click(R.id.tab_credits);
        click(R.id.buy_cid_4);
        assertEquals(-2, activity.purchaseCount);
        assertEquals("sub_trial", activity.billingClient.launchedProductId);

        // The trial screen is expected only once the activity has passed through pause and resume
        // after the flow started.
        controller.pause().resume();
        idle();
        assertTrue(screen() instanceof TrialFragment);
        assertEquals("Your trial", text(R.id.credits_cid_title));
        assertEquals("20 credits for $0.49 for the first week", text(R.id.trial_details_cid_1));
        assertEquals("Then 100 credits every month", text(R.id.trial_details_cid_2));
        assertEquals("Unused credits of the 100 carry over", text(R.id.trial_details_cid_3));
        assertEquals("The plan renews at $4.99 a month", text(R.id.trial_details_cid_4));

        // Cleared so the next assertion proves that the start-trial button launched the flow
        // itself, not the earlier row click.
        activity.billingClient.launchedProductId = null;
        click(R.id.start_trial_cid_button);
        assertEquals("sub_trial", activity.billingClient.launchedProductId);
    }

    @Test
    public void subscriptionModeOffersOnlySubscriptionsNotOwned() throws Exception {
        // onCreate already took its snapshot of purchases, so purchaseIds must be requeried after
        // ownership is added.
        BillingClient.ownedPurchases.put("sub_credits_50", "GPA.1");
        MainActivity.purchaseIds = activity.billingClient.queryPurchases();
        // Adding key s with value 1 makes the buy screen offer monthly subscriptions; the row
        // whose subscription is owned, here the 50-credit one, falls back to the one-off pack.
        MainActivity.setupConfig = new SetupConfig(shippedConfig().put("s", "1"));

        click(R.id.tab_credits);
        assertEquals("10 credits a month for $0.89", text(R.id.credits_cid_1));
        assertEquals("25 credits a month for $1.79", text(R.id.credits_cid_2));
        assertEquals("50 credits for $3.49", text(R.id.credits_cid_3));
        click(R.id.buy_cid_3);
        // The fallback row buys the one-off credits_50, not the owned subscription.
        assertEquals("credits_50", activity.billingClient.launchedProductId);
    }

    @Test
    public void missingPriceLeavesTheBuyScreenForTheDialer() {
        // skuPrices is refilled only in onCreate, so this removal holds for the running activity;
        // with no price for credits_25, the buy screen gives way to the dialer.
        MainActivity.skuPrices.remove("credits_25");
        click(R.id.tab_credits);
        assertTrue(screen() instanceof DialerFragment);
    }

    @Test
    public void cancelScreenShowsTitleAndDetails() {
        click(R.id.tab_subscription);
        assertEquals("Cancel your subscription", text(R.id.cancel_title_sc_txt));
        assertTrue(text(R.id.cancel_sub_sc_dets).startsWith("Open your subscriptions in the store"));
    }
}
