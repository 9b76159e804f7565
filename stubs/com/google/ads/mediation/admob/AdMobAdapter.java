/* Stand-in for AdMob's own mediation adapter (not served here): the key of its extras bundle. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
