/*
 * Declares an empty interface with no methods to implement.
 */
package app.worker;

public interface Callback {}
