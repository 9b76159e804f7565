/*
 * Stand-in for the ad SDK's user-consent flow (not served here). No consent service answers on
 * this host, so no consent form is ever required or shown; it only records that the splash asked.
 */
package app.common.shared.util;

import android.app.Activity;

public class ConsentHelper {
    public static boolean consentRequired;
    public static boolean requested;

    public static void initialize(Activity activity) {
        requested = true;
        consentRequired = false;
    }
}
