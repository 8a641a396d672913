/*
 * Stand-in for the ad network's banner: loadAds shows a plain "Ad" placeholder.
 */
package com.cyriren.passwifi.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * FrameLayout that holds a single child once loadAds has run.
 */
public class AdsBannerView extends FrameLayout {

    public AdsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes any previous child first, so repeated calls still leave exactly one light-grey Ad
     * text filling the frame.
     */
    public void loadAds() {
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
