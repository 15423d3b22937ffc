package another.caller.id.changer.sipua.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.audio.RelayReceiver;

/**
 * The app's receiver: keeps the application context and relays the headset plug broadcast,
 * which reaches only receivers registered in code.
 */
public class Receiver {
    public static Context appContext;
    public static int headsetState;

    private static Receiver instance;
    private final Context context;
    private RelayReceiver relay;

    private Receiver(Context context) {
        this.context = context;
    }

    public static synchronized Receiver obtain(Context context) {
        appContext = context.getApplicationContext();
        // A new instance has no relay yet, so start registers again for a new application context.
        if (instance == null || instance.context != appContext) instance = new Receiver(appContext);
        return instance;
    }

    public synchronized void start() {
        // Later calls register nothing, so each broadcast reaches this instance's relay once.
        if (relay != null) return;
        relay = new RelayReceiver();
        context.registerReceiver(relay, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }
}
