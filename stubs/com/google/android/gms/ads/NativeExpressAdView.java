// Stand-in for the ad service's NativeExpressAdView (Google Mobile Ads): an empty view that layouts can inflate.
// With no ad server it loads nothing and stays blank.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
