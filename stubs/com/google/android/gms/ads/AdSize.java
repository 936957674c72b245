/* Stand-in for the ad SDK's banner size, which can't be had here: the standard banner only. */
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Holds no dimensions, unlike the SDK's BANNER, which is 320 by 50.
     */
    public static final AdSize BANNER = new AdSize();
}
