/*
 * Back handler for one tab's fragment stack: it drops the top fragment and shows the one beneath
 * it in the container view, tagged with that view's id as a string.
 */
package com.cyriren.passwifi.global;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cyriren.passwifi.fragment.BaseFragment;

import java.util.Stack;

public class BaseBackPressedListener implements OnBackPressedListener {

    private final FragmentManager fragmentManager;
    private final Stack<BaseFragment> stackFragment;
    private final View view;

    public BaseBackPressedListener(FragmentManager fragmentManager, Stack<BaseFragment> stackFragment, View view) {
        this.fragmentManager = fragmentManager;
        this.stackFragment = stackFragment;
        this.view = view;
    }

    @Override
    public void doBack() {
        // The stack needs at least two fragments; after the last one is popped, peek throws
        // EmptyStackException.
        stackFragment.pop();
        fragmentManager.beginTransaction().replace(view.getId(), stackFragment.peek(),
                String.valueOf(view.getId())).commit();
    }
}
