/*
 * Checks the gain settings. After a boot broadcast to ServiceStarterReceiver, getGain follows the
 * headset plug state, choosing heargain while plugged and eargain while unplugged, and falls back
 * to 0.25 when the stored value isn't a number. A second test opens the settings screen through
 * MainActivity's menu and checks its two preferences and that a changed value shows as a summary.
 */
package app.audio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import another.caller.id.changer.R;
import another.caller.id.changer.newui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GainSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    private void plugHeadset(int state) {
        // The broadcast is delivered on the main looper, so it idles before the gain is read.
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void gainFollowsTheHeadsetRouteAfterBoot() {
        preferences.edit().putString("eargain", "0.5").putString("heargain", "0.75").commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(context, ServiceStarterReceiver.class));
        shadowOf(getMainLooper()).idle();

        plugHeadset(1);
        assertEquals(0.75f, GainSettingsActivity.getGain(), 0f);
        plugHeadset(0);
        assertEquals(0.5f, GainSettingsActivity.getGain(), 0f);

        preferences.edit().putString("eargain", "loud").commit();
        assertEquals(0.25f, GainSettingsActivity.getGain(), 0f);
    }

    @Test
    public void settingsScreenFromTheMenuShowsChangedGainAsSummary() {
        // Set first so MainActivity starts without the consent screen.
        preferences.edit().putBoolean(MainActivity.consentKey, true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_gain_settings);
        // The menu click only records the intent; the settings activity is then built from it by
        // hand.
        Intent opened = shadowOf(main).getNextStartedActivity();

        GainSettingsActivity settings = Robolectric.buildActivity(GainSettingsActivity.class, opened).setup().get();
        assertEquals(2, settings.getPreferenceScreen().getPreferenceCount());
        assertEquals("eargain", settings.getPreferenceScreen().getPreference(0).getKey());
        assertEquals("heargain", settings.getPreferenceScreen().getPreference(1).getKey());

        preferences.edit().putString("heargain", "0.6").commit();
        assertEquals("0.6", settings.findPreference("heargain").getSummary().toString());
    }
}
