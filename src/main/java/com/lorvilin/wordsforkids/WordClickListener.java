package com.lorvilin.wordsforkids;

import android.app.Activity;
import android.view.View;

class WordClickListener implements ItemClickListener {
    final TileRow holder;

    WordClickListener(TileRow h) {
        this.holder = h;
    }

    /**
     * The board's context must be an Activity; the board reset then runs on its UI thread.
     */
    @Override
    public void onItemClick(View v, int pos) {
        ((Activity) holder.board.getContext()).runOnUiThread(new HideWordRunnable(this));
    }
}
