package app.worker;

/**
 * DispatchThread <br/>
 * Hands the tag, the payload's text and the code to the dispatcher on its own thread
 */
public class DispatchThread extends Thread {


    public final Dispatcher dispatcher;
    public final String tag;
    public final Payload payload;
    public final int code;
    /**
     * All four values are kept unchanged until run, and nothing here checks them for null.
     */
    public DispatchThread(Dispatcher dispatcher, String tag, Payload payload, int code) {
        this.dispatcher = dispatcher;
        this.tag = tag;
        this.payload = payload;
        this.code = code;
    }

    @Override
    public void run() {
        // The payload is converted to text on this thread rather than the caller's, so a null
        // payload fails here.
        String data = this.payload.toString();
        dispatcher.dispatch(tag, data, this.code);
    }
}
