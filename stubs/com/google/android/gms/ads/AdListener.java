// Stand-in for the ad service's AdListener (Google Mobile Ads). The stand-in ads never load, so
// nothing here is ever called by them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
