/*
 * Single-method callback; MineFragment implements it with an empty body.
 */
package com.lorrevio.doutu.ui.mine.callback;

public interface OnLookVideoListener {

    void onLookVideo();
}
