package com.lorvilin.wordsforkids;

import android.view.View;

/**
 * Passes the flip work to FlipRunnable on the UI thread of the board's activity.
 */
class FlipClickListener implements ItemClickListener {
    final TileRow holder;

    FlipClickListener(TileRow h) {
        this.holder = h;
    }

    /**
     * The board's context must be a WordFlipperActivity, or this cast throws.
     */
    @Override
    public void onItemClick(View v, int pos) {
        ((WordFlipperActivity) holder.board.getContext()).runOnUiThread(new FlipRunnable(this));
    }
}
