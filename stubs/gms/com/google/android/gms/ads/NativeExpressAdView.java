// Stand-in for Google Play services (ads): see README.md, "stubs/". A plain box that loads
// nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFD7CCC8);
    }

    public void loadAd(AdRequest request) {
    }
}
