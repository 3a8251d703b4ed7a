/*
 * Handles the board's two buttons: the hint shakes the top-row tile holding the letter at
 * currentIndex and counts it against a review word, and the sound button plays the word's clip
 * from the sounds folder.
 */
package com.lorvilin.wordsforkids;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import java.util.Locale;

public class ControlClickListener implements View.OnClickListener {
    final WordBoardView board;

    public ControlClickListener(WordBoardView board) {
        this.board = board;
    }

    @Override
    public void onClick(View view) {
        ImageButton button = (ImageButton)view;
        if (button == board.hintButton) {
            int i;
            // Search the top row for the position whose letter index equals currentIndex; with
            // indices {2,0,1} and currentIndex 0 the loop stops at tile 1.
            for (i=0; i<board.word.text.length(); i++) {
                if (board.topRow.indices[i] == board.currentIndex) {
                    break;
                }
            }
            // fall back to the first tile when no tile matches
            if (i >= board.word.text.length()) {
                i = 0;
            }
            LetterTile l = board.topRow.tiles[i];
            if (null == l) return;
            l.startAnimation(AnimationUtils.loadAnimation(board.getContext(), R.anim.shake));
            // A hint raises lastAnswer, the same counter wrong drops raise, so it lowers the
            // praise chosen in playFinishSound.
            if (board.word instanceof ReviewWord) {
                ((ReviewWord) board.word).lastAnswer++;
            }
        } else if (button == board.soundButton) {
            WordSoundPlayer player = new WordSoundPlayer(board.getContext());
            player.addClip("sounds/" + board.word.text.toLowerCase(Locale.US) + ".mp3", 0);
            player.playSequence();
        }
    }
}
