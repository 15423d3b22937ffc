/*
 * Broadcast receiver that forwards each received intent, with its context, to
 * IntentHandler.handle.
 */
package app.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RelayReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		IntentHandler.handle(context, intent);
	}
}
