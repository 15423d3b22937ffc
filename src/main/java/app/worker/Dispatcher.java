/*
 * A callback that receives a tag, a data string and an integer code.
 */
package app.worker;

public interface Dispatcher {
    void dispatch(String tag, String data, int code);
}
