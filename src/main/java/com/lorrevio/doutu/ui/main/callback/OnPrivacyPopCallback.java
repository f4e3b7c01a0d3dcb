/*
 * Notifies the popup's host that the user pressed the yes button.
 */
package com.lorrevio.doutu.ui.main.callback;

public interface OnPrivacyPopCallback {
    void onPrivacyYes();
}
