/*
 * Broadcast receiver that, for any intent it gets, obtains the Receiver for the given context and
 * calls start on it.
 */
package app.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import another.caller.id.changer.sipua.ui.Receiver;

public class ServiceStarterReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Receiver.obtain(context).start();
	}
}
