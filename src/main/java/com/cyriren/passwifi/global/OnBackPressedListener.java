/*
 * Single-method callback; BaseBackPressedListener implements doBack by popping a fragment stack.
 */
package com.cyriren.passwifi.global;

public interface OnBackPressedListener {
    void doBack();
}
