// Stand-in for the ads SDK's banner AdListener: empty methods to override.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
