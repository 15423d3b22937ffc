/*
 * Holds one constant tag string.
 */
package app.common;

public class AppInfo {
    public static final String tag = "CidGain";
}
