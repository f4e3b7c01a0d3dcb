/*
 * Callback reporting the list position of a clicked emoji item.
 */
package com.lorrevio.doutu.ui.emoji.callback;

public interface OnEmojiItemClick {
    void onEmojiItemClick(int position);
}
