/*
 * Finishes a tile's flight: when the move ends, the flying tile is hidden, the bottom-row tile for
 * its letter is shown in place of its slot outline, and code 1 goes to the tile's listener so the
 * row moves on to the next letter.
 */
package com.lorvilin.wordsforkids;

import android.view.View;
import android.view.animation.Animation;

class TileAnimationListener implements Animation.AnimationListener {
    final LetterTile tile;
    TileAnimationListener(LetterTile tile) {
        this.tile = tile;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        tile.hide();
        // The parent is cast to WordBoardView because layoutTiles adds tiles directly to the
        // board.
        WordBoardView board = (WordBoardView) tile.getParent();
        board.bottomRow.tiles[tile.index].show();
        board.bottomRow.slots[tile.index].setVisibility(View.INVISIBLE);
        tile.playListener.onPlayed(tile,1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
