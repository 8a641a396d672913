/*
 * Drawer menu built in code, with one padded TextView per title in TITLES, added top to bottom. A
 * click switches the hosting MainActivity to that item's tab and then calls the listener, which
 * must be set beforehand.
 */
package com.cyriren.passwifi.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriren.passwifi.activity.MainActivity;
import com.vmb.speedtest.networkmaster.R;

public class SliderMenuLeft extends LinearLayout {

    public interface onActionFromSliderMenuLeft {
        void onClick();
    }

    /**
     * The array order decides which tab each item selects, from the Wi-Fi pass tab first to the
     * more tab last.
     */
    private static final int[] TITLES = {R.string.tab_barbottom_wifipass, R.string.speed_test_title,
            R.string.tab_barbottom_listwifi, R.string.tab_barbottom_datausage, R.string.tab_barbottom_more};

    private onActionFromSliderMenuLeft listener;

    public SliderMenuLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Tab indexes start at 1.
        for (int i = 0; i < TITLES.length; i++) {
            // Copied into a final local so that each click handler keeps its own tab: item 0
            // selects tab 1 and item 4 selects tab 5.
            final int index = i + 1;
            TextView item = new TextView(context);
            item.setText(TITLES[i]);
            item.setPadding(48, 36, 48, 36);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getContext()).setSelectTab(index);
                    listener.onClick();
                }
            });
            addView(item);
        }
    }

    public void setOnActionFromSliderMenuLeft(onActionFromSliderMenuLeft listener) {
        this.listener = listener;
    }
}
