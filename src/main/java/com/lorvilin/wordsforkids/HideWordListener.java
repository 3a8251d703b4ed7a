/*
 * Callback for when a tile row's sound finishes: it posts HideWordRunnable to the UI thread of the
 * board's activity, so the tile and answer views change there.
 */
package com.lorvilin.wordsforkids;

import android.app.Activity;
import android.view.View;

class HideWordListener implements OnPlayListener {
    final TileRow holder;

    HideWordListener(TileRow h) {
        this.holder = h;
    }

    @Override
    public void onPlayed(View view, int what) {
        ((Activity) holder.board.getContext()).runOnUiThread(new HideWordRunnable(this));
    }
}
