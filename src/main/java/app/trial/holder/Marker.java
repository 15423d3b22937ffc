/*
 * Declares an empty class with no fields or methods.
 */
package app.trial.holder;

public class Marker {
}
