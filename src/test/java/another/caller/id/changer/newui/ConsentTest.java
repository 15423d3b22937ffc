/*
 * Checks the consent flow across two starts: the first shows the consent screen with the tabs
 * gone, agreeing swaps in the dialer and shows the tabs, and a second activity built later in the
 * same test opens straight on the dialer because the flag was stored.
 */
package another.caller.id.changer.newui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import another.caller.id.changer.R;
import app.credits.ui.CidConsentFragment;
import app.credits.ui.DialerFragment;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void firstStartAsksForConsentOnceThenShowsTheDialer() {
        MainActivity activity = start();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frameLayout) instanceof CidConsentFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());

        activity.findViewById(R.id.button_cid_agree).performClick();
        // Idles so the fragment commit queued by the click runs before the checks.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frameLayout) instanceof DialerFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());

        // Preferences persist within a test, so this start reads the flag that the click stored.
        MainActivity later = start();
        assertTrue(later.getFragmentManager().findFragmentById(R.id.frameLayout) instanceof DialerFragment);
        assertEquals(View.VISIBLE, later.findViewById(R.id.tabs).getVisibility());
    }
}
