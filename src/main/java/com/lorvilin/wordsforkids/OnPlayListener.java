package com.lorvilin.wordsforkids;

import android.view.View;

/**
 * Told when something played on the board ends: what is 0, with a null view, after a
 * WordSoundPlayer's last clip, 1 when a tile has flown into its slot and 2 when the word is typed.
 */
public interface OnPlayListener {
    void onPlayed(View view, int what);
}
