/*
 * Resets a tile row on the UI thread once a word's sound has ended. It stops tile animations, then
 * reshuffles and shows the tiles. It also empties the bottom row and the typed answer, then starts
 * the next round one second later.
 */
package com.lorvilin.wordsforkids;

import android.os.Handler;
import android.view.animation.Animation;

import java.util.Arrays;

class HideWordRunnable implements Runnable {
    final HideWordListener owner;

    HideWordRunnable(HideWordListener w) {
        this.owner = w;
    }

    public void run() {
        // Cancel any tile animation still running before the tiles are reshuffled and shown again.
        for (int j = 0; j < owner.holder.length; j++) {
            Animation a = owner.holder.tiles[j].getAnimation();
            if (a != null)
                a.cancel();
        }
        owner.holder.reshuffle(true);

        owner.holder.showAll();
        // The board is reached as the parent of the first tile, so the row must hold at least one
        // tile here.
        WordBoardView p = (WordBoardView) owner.holder.tiles[0].getParent();
        p.bottomRow.hideAll();
        p.bottomRow.showSlots();

        // Every typed position goes back to '_', so the answer view shows one underscore per
        // letter slot.
        Arrays.fill(owner.holder.board.typedChars, '_');

        owner.holder.board.answerView.setText(
                new String(owner.holder.board.typedChars));

        // This runs on the UI thread, so the Handler binds to that looper and ScheduleNextRunnable
        // also runs there after 1000 ms.
        Handler h = new Handler();
        h.postDelayed(new ScheduleNextRunnable(this), 1000);
    }
}
