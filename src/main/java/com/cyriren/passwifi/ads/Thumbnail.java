/*
 * Stand-in for the ad network's thumbnail ad: an image view showing the placeholder that the
 * layout gives it.
 */
package com.cyriren.passwifi.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Thumbnail extends ImageView {

    /**
     * This attrs constructor is what lets the view be inflated from layouts.
     */
    public Thumbnail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
