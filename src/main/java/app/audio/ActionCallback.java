/*
 * Callback contract with one no-argument method to run when triggered.
 */
package app.audio;

public interface ActionCallback {
	void onTrigger();
}
