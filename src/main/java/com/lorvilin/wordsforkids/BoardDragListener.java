/*
 * Handles drags for one word board: the board itself and every bottom-row slot share a single
 * instance. A drop on the board, or a drag that ends after leaving the board, makes the dragged
 * tile visible again. A drop on a slot is accepted only at the tile's own letter position when
 * that position is the board's currentIndex; an accepted drop fills typedChars and advances the
 * index. A wrong drop on a review word counts a mistake and may store the current time and finish
 * the activity.
 */
package com.lorvilin.wordsforkids;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.format.Time;
import android.view.DragEvent;
import android.view.View;

import java.util.Locale;

public class BoardDragListener implements View.OnDragListener {
    // set while the dragged tile is outside the board
    boolean hovering;
    final WordBoardView board;

    public BoardDragListener(WordBoardView board) {
        this.board = board;
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Events sent to the board are handled apart from slot events; ENTERED clears hovering and
        // EXITED sets it, so the flag shows whether the drag last left the board.
        if (view == board) {
            switch (dragEvent.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    hovering = false;
                    return true;

                case DragEvent.ACTION_DRAG_EXITED:
                    hovering = true;
                    return true;

                // The tile was hidden when its drag started, so a drop on the board outside any
                // slot just shows it again.
                case DragEvent.ACTION_DROP:
                    ((LetterTile) dragEvent.getLocalState()).show();
                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    break;

                default:
                    return true;
            }
            // Reached only for DROP and DRAG_ENDED; a drag that ends outside the board gets no
            // drop, so the tile is restored here.
            if (hovering) {
                ((LetterTile) dragEvent.getLocalState()).show();
                hovering = false;
            }
            return true;
        }

        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                view.setBackgroundColor(Color.GRAY);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                view.setBackgroundColor(Color.WHITE);
                break;
            case DragEvent.ACTION_DROP:
                // A tile was dropped on a slot
                LetterTile v = (LetterTile) dragEvent.getLocalState();
                // The tile's tag holds its letter index, set by attachLongClick.
                int droppedPosition = ((Integer)v.getTag()).intValue();
                WordBoardView root = (WordBoardView)view.getParent();
                // A drop counts only on the slot for the tile's own letter and only when that
                // letter is next; with currentIndex 2, tile 2 on slot 2 is accepted, while tile 3
                // on slot 3 is returned.
                if (view == root.bottomRow.slots[droppedPosition]) {
                    if (board.currentIndex != droppedPosition) {
                        v.show();
                        break;
                    }
                    // Show the bottom-row tile in place of the empty slot outline, record the
                    // letter, then refresh the lowercase answer text.
                    root.bottomRow.tiles[droppedPosition].show();
                    root.bottomRow.slots[droppedPosition].setVisibility(View.INVISIBLE);
                    v.speakLetter();
                    board.typedChars[droppedPosition] = board.word.text.charAt(droppedPosition);
                    board.answerView.setText(new String(board.typedChars).toLowerCase(Locale.US));
                    // Once every typed letter matches the word ignoring case, code 2 goes to the
                    // top row's listener, which plays the finishing sounds.
                    if (board.word.text.equalsIgnoreCase(new String(board.typedChars))) {
                        board.topRow.tiles[0].playListener.onPlayed(board, 2);
                    }
                    ++board.currentIndex;
                } else {
                    v.show();
                    if (board.word.text.charAt(board.currentIndex) != board.word.text.charAt(droppedPosition)
                            && root.word instanceof ReviewWord) {
                        ++((ReviewWord)root.word).lastAnswer;
                        Context ctx = board.getContext();
                        WordFlipperScreen screen = ((WordFlipperActivity)ctx).wordFlipperScreen;
                        // When both screen checks pass, the current time is stored under "last" in
                        // the "time" preferences, which SettingsManager.getLastTimestamp reads,
                        // and the activity is finished.
                        if (screen.isUpdateOlderThanFiveDays()) {
                            if (screen.checkActivityCount()) {
                                Time now = new Time();
                                now.setToNow();
                                long timestamp = now.normalize(true);
                                SharedPreferences settings = ctx.getSharedPreferences("time", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putLong("last", timestamp);
                                editor.commit();
                                ((WordFlipperActivity)ctx).finish();
                            }
                        }
                    }
                }
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                view.setBackgroundColor(Color.WHITE);
                // DRAG_ENDED is delivered to every listening view, so the first view that sees
                // hovering set restores the tile and clears the flag so later views do nothing.
                if (hovering) {
                    ((LetterTile) dragEvent.getLocalState()).show();
                    hovering = false;
                }
            default:
                break;
        }
        return true;
    }
}
