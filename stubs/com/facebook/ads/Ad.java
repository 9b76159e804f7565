/* Stand-in for Meta Audience Network's ad type (not served here). */
package com.facebook.ads;

public interface Ad {
}
