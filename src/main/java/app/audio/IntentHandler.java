/*
 * Turns a headset plug broadcast into Receiver.headsetState, read from the state extra with 0 when
 * it is absent; other actions are ignored.
 */
package app.audio;

import android.content.Context;
import android.content.Intent;

import another.caller.id.changer.sipua.ui.Receiver;

public class IntentHandler {
    /** A headset plug broadcast sets Receiver.headsetState: 1 plugged, 0 unplugged. */
    public static void handle(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            Receiver.headsetState = intent.getIntExtra("state", 0);
        }
    }
}
