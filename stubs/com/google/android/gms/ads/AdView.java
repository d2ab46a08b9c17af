package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner (not served here): a plain view that reaches no
 * network; loadAd is logged under "AdView" and loads at once.
 */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "banner loaded");
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
