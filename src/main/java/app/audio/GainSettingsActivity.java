package app.audio;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import another.caller.id.changer.sipua.ui.Receiver;

import app.format.PriceFormatter;

public class GainSettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, DialogInterface.OnClickListener {
	public static final String logTag = PriceFormatter.builder("").append(app.common.AppInfo.tag).toString();
	public static final String defaultName = null;

	// Headset connected selects the "heargain" preference, otherwise "eargain"
	public static float getGain() {
		// A stored value that isn't a float, such as "abc", falls back to 0.25. That matches the
		// default used when the key is missing.
		try {
			return Float.valueOf(PreferenceManager.getDefaultSharedPreferences(Receiver.appContext).getString(Receiver.headsetState > 0 ? "heargain" : "eargain", "0.25"));
		} catch (NumberFormatException e) { return 0.25f; }
	}
}
