/*
 * Wraps a text that toString returns unchanged.
 */
package app.worker;

public class Payload {
    private final String text;

    public Payload(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
