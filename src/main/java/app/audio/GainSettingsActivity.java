/*
 * Preference screen for audio gain values, built from the gain_settings XML resource. While
 * resumed, it copies each changed preference value into that preference's summary. The static
 * getGain reads the gain from default shared preferences through Receiver's application context,
 * so it needs no activity instance.
 */
package app.audio;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import another.caller.id.changer.R;
import another.caller.id.changer.sipua.ui.Receiver;

import app.common.AppInfo;

public class GainSettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, DialogInterface.OnClickListener {
	public static final String logTag = AppInfo.tag;
	public static final String defaultName = null;

	// Headset connected selects the "heargain" preference, otherwise "eargain"
	public static float getGain() {
		try {
			// A missing key gives "0.25". A stored "0.5" returns 0.5f, while an unparsable string
			// such as "abc" falls back to 0.25f.
			return Float.valueOf(PreferenceManager.getDefaultSharedPreferences(Receiver.appContext).getString(Receiver.headsetState > 0 ? "heargain" : "eargain", "0.25"));
		} catch (NumberFormatException e) { return 0.25f; }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.gain_settings);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so summaries update only while this screen is
		// showing.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	// A changed gain shows as its preference's summary
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Preference preference = findPreference(key);
		// Keys without a preference on this screen are ignored.
		if (preference != null) preference.setSummary(sharedPreferences.getString(key, ""));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
