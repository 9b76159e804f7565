/*
 * Holds one process-wide switch, off by default, read through isEnabled.
 */
package app.lyrical.ui;

public class  GlobalFlags {

    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
