/*
 * A Thread subclass that adds no fields or methods of its own.
 */
package app.audio;

public class AudioThread extends Thread {




}
