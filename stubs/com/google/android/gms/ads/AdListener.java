/* Stand-in for the ad SDK's listener, which can't be had here: the SDK calls these as an ad opens and closes. */
package com.google.android.gms.ads;

/**
 * Only the open and close callbacks exist here; the SDK's class also has load, failure and click
 * callbacks.
 */
public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
