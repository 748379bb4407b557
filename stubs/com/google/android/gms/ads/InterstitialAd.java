// Stand-in for the ad service's InterstitialAd (Google Mobile Ads). With no ad server a load
// never completes: it calls no listener (the app asks again on every failure, so failing would
// loop) and there is never an ad to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
