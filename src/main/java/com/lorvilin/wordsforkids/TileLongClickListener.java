/*
 * Starts dragging a tile on a long click and hides the tile for the duration of the drag. The tile
 * is passed as the drag's local state, which BoardDragListener reads. Nothing happens while the
 * board is locked or the tile is already hidden.
 */
package com.lorvilin.wordsforkids;

import android.view.View;

public class TileLongClickListener implements View.OnLongClickListener {
    final WordBoardView board;

    public TileLongClickListener(WordBoardView board) {
        this.board = board;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!board.locked && (!(view instanceof LetterTile) || !((LetterTile)view).isHidden())) {
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(null, shadowBuilder, view, 0);
            ((LetterTile) view).hide();
            return true;
        }
        // True either way, so the long click is consumed even when no drag starts.
        return true;
    }
}
