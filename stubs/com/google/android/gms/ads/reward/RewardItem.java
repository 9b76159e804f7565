/* Stand-in for AdMob 19.x's reward (not served here); no ad ever rewards, so none is made. */
package com.google.android.gms.ads.reward;

/**
 * Lacks getType() and getAmount(), unlike AdMob's RewardItem.
 */
public interface RewardItem {
}
