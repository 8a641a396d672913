/*
 * Custom header bar inflated from the base_actionbar layout, with a title, a search field, a left
 * menu icon and a right icon. The bar is its own click and text-change listener. It forwards both
 * icon clicks and every change to the search text to the single onActionFromBaseActionbar
 * listener. That listener must be set before any click or typing, because each forward calls it
 * without a null check.
 */
package com.cyriren.passwifi.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vmb.speedtest.networkmaster.R;

public class BaseActionbar extends LinearLayout implements View.OnClickListener, TextWatcher {

    public interface onActionFromBaseActionbar {
        void onClickMenuRight();

        void onSearch(String text);

        void onClickMenuLeft();
    }

    private final TextView tvTitle;
    private final EditText etSearch;
    private final ImageView ivRight;
    private onActionFromBaseActionbar listener;

    public BaseActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_actionbar, this);
        tvTitle = findViewById(R.id.tvTitle);
        etSearch = findViewById(R.id.etSearch);
        ivRight = findViewById(R.id.ivRight);
        findViewById(R.id.ivMenuLeft).setOnClickListener(this);
        ivRight.setOnClickListener(this);
        etSearch.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only ivRight and ivMenuLeft are given this listener, so any click that is not from
        // ivRight is handled as the left menu.
        if (v == ivRight) {
            listener.onClickMenuRight();
        } else {
            listener.onClickMenuLeft();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including a setText from code, so the search follows each keystroke,
        // and clearing the field searches for the empty string.
        listener.onSearch(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    /**
     * Toggles between VISIBLE and GONE; a field that is INVISIBLE counts as hidden and becomes
     * VISIBLE.
     */
    public void visibleOrGoneEt() {
        etSearch.setVisibility(etSearch.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void setOnActionFromBaseActionbar(onActionFromBaseActionbar listener) {
        this.listener = listener;
    }
}
