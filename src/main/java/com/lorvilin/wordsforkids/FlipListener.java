/*
 * Callback for when a tile row's sound finishes: it posts FlipRunnable to the UI thread, and that
 * runnable moves the word flipper on to the next word.
 */
package com.lorvilin.wordsforkids;

import android.view.View;

class FlipListener implements OnPlayListener {
    final TileRow holder;

    FlipListener(TileRow h) {
        this.holder = h;
    }

    @Override
    public void onPlayed(View view, int what) {
        ((WordFlipperActivity) holder.board.getContext()).runOnUiThread(new FlipRunnable(this));
    }
}
