/*
 * Builds one row of letter tiles and matching empty slot outlines for a word, in identity or
 * shuffled order, and adds them to a RelativeLayout at its top or bottom edge. The top row also
 * runs a demonstration. startRow speaks the first letter and flies its tile to the other row's
 * slot. Each flight's end calls onPlayed with code 1, which moves on to the next letter until all
 * are placed and then plays the word with a guide clip. Code 2 plays the finishing sequence. Rows
 * share board state such as typedChars, answerView and locked.
 */
package com.lorvilin.wordsforkids;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Locale;

public class TileRow implements OnPlayListener {
    final WordBoardView board;
    Word word;
    /**
     * Inverse of indices: order[letter] is the array position of the tile showing that letter.
     */
    int [] order;
    /**
     * Count of letters already flown in the demonstration; equal to length once it is done.
     */
    int currentPos;
    int totalWidth;
    TileRow otherRow;
    int margin;
    int rowWidth;

    LinearLayout [] slots;
    LetterTile [] tiles;
    /**
     * indices[i] is the letter index shown by tiles[i].
     */
    int indices[];
    int length;
    /**
     * Set by startIfNeeded; only then does the end of the demonstration unlock the board and show
     * the buttons.
     */
    boolean started;
    Bitmap bitmap;

    TileRow(WordBoardView board, Word w, int rowWidth, int cellHeight, boolean shuffled) {
        this.board = board;
        started = false;
        word = w;
        bitmap = w.getBitmap();
        length = w.text.length();

        margin = 20;
        this.rowWidth = rowWidth;
        slots = new LinearLayout[length];
        tiles = new LetterTile[length];
        totalWidth = 0;
        SettingsManager settings = SettingsManager.getInstance();
        indices = settings.shuffledIndices(length, shuffled);
        for (int i=0; i<length; i++) {
            // Each tile gets the picture slice for its own letter, so shuffling moves picture
            // pieces along with their letters; the slot outline has the slice's size.
            Bitmap bm = board.sliceBitmap(bitmap, rowWidth, cellHeight, indices[i], length);
            tiles[i] = new LetterTile(board, board.getContext(), w, indices[i], bm);
            totalWidth += bm.getWidth();
            slots[i] = new LinearLayout(board.getContext());
            GradientDrawable borderDrawable = new GradientDrawable();
            borderDrawable.setSize(bm.getWidth(), bm.getHeight());
            borderDrawable.setStroke(1, Color.BLACK);
            borderDrawable.setColor(Color.TRANSPARENT);
            ImageView image = new ImageView(board.getContext());
            image.setImageDrawable(borderDrawable);
            slots[i].addView(image);
            slots[i].setPadding(0, 0, 0, 0);
        }
    }

    public void showAll() {
        for (int i=0; i<length; i++) {
            tiles[i].show();
        }
    }


    @Override
    public void onPlayed(View view, int what) {
        if (what == 1) {
            advanceRow(view, what);
        } else if (what == 2) {
            playFinishSound(view, what);
        }
    }

    /**
     * Centers the row and adds margin, then places items left to right; rowWidth 800 and
     * totalWidth 600 put the first tile at 120, and each later tile shifts by the previous tile's
     * width. A direction of 1 aligns to the top, anything else to the bottom.
     */
    void layoutTiles(RelativeLayout layout, int to) {
        int w;
        RelativeLayout.LayoutParams pm;
        RelativeLayout.LayoutParams pc;
        int leftMargin = (rowWidth - totalWidth)/2+margin;
        for (int i = 0; i < length; i++) {
            pm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (to == 1) pm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            else pm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            pm.leftMargin = leftMargin;
            pc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (to == 1) pc.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            else pc.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pc.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            pc.leftMargin = leftMargin;
            tiles[i].setLayoutParams(pm);
            layout.addView(tiles[i]);
            // Sharing the tile's params places each slot exactly at its tile.
            slots[i].setLayoutParams(pm); //set location of drop targets
            layout.addView(slots[i]);
            w = tiles[i].getCellWidth();
            leftMargin += w;
        }
    }
    public void setDragListener(BoardDragListener boardDragListener) {
        for (int i=0; i<length; i++) {
            // A slot's tag is the letter index of the tile at its position; in the unshuffled
            // bottom row this equals the position.
            slots[i].setTag(tiles[i].index);
            slots[i].setOnDragListener(boardDragListener);
        }
    }

    public void startRow(TileRow row) {
        currentPos = 0;
        otherRow = row;
        order = new int[length];
        for (int i=0; i<length; i++) {
            tiles[i].setOnPlayListener(this);
            // indices {2,0,1} gives order {1,2,0}, so letter 0 is shown by tile 1.
            order[indices[i]] = i;
        }
        // Review words skip the demonstration; other words lock the board, speak the first letter,
        // fly its tile to slot 0 of the other row and show that letter in the answer text.
        if (!(word instanceof ReviewWord)) {
            board.locked = true;
            tiles[order[currentPos]].speakLetter();
            tiles[order[currentPos]].flyTo(otherRow.slots[currentPos]);
            board.typedChars[currentPos] = word.text.charAt(currentPos);
            board.answerView.setText(new String(board.typedChars).toLowerCase(Locale.US));
        }
    }

    /**
     * Removes this row's views, collects the tiles by letter index, reorders them either by letter
     * or by a fresh permutation, and lays them out again along the top; the tile objects with
     * their tags and listeners are reused.
     */
    void reshuffle(boolean shuffled) {
        RelativeLayout layout = (RelativeLayout) tiles[0].getParent();
        removeTiles(layout, 1);
        LetterTile [] old = new LetterTile[length];
        for (int i=0; i<length; i++) {
            old[tiles[i].index] = tiles[i];
        }
        if (!shuffled)
            for (int i=0; i<length; i++) tiles[i] = old[i];
        else {
            SettingsManager settings = SettingsManager.getInstance();
            indices = settings.shuffledIndices(length, shuffled);
            for (int i=0; i<length; i++) {
                tiles[i] = old[indices[i]];
            }
        }
        layoutTiles(layout, 1);
    }

    public void hideAll() {
        for (int i=0; i<length; i++) {
            tiles[i].hide();
        }
    }

    public void playFinishSound(View v, int t) {
        WordSoundPlayer player = new WordSoundPlayer(board.getContext());
        player.addClip("sounds/" + word.text.toLowerCase(Locale.US) + ".mp3", 1000);
        String name = "good";
        // Praise follows lastAnswer: no mistakes gives well_done, one gives good, more give ok;
        // non-review words always get good.
        if (word instanceof ReviewWord) {
            if (((ReviewWord) word).lastAnswer == 0) {
                name = "well_done";
            } else if (((ReviewWord) word).lastAnswer > 1) {
                name = "ok";
            }
        }
        player.addClip("sounds/guide/" + name + ".mp3", 500);
        player.setListener(new FlipListener(this));
        player.playSequence();
    }

    void removeTiles(RelativeLayout layout, int t) {
        for (int i = 0; i < length; i++) {
            layout.removeView(tiles[i]);
            layout.removeView(slots[i]);
        }
    }

    public void showSlots() {
        for (int i = 0; i < length; i++) {
            slots[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when each flight ends; calls past length do nothing. At length it plays the word and
     * the repeat guide, or, once started, unlocks the board, shows the buttons and plays
     * your_turn, and HideWordListener gets the end of that sequence. Otherwise the next letter is
     * spoken, flown and typed.
     */
    public void advanceRow(View v, int t) {
        ++currentPos;

        if (currentPos <= length) {
            if (currentPos == length) {
                WordSoundPlayer player = new WordSoundPlayer(board.getContext());
                player.addClip("sounds/" + word.text.toLowerCase(Locale.US) + ".mp3", 0);
                String name = "repeat";
                if (started) {
                    board.locked = false;
                    board.hintButton.setVisibility(View.VISIBLE);
                    board.soundButton.setVisibility(View.VISIBLE);
                    name = "your_turn";
                }
                player.addClip("sounds/guide/"+name+".mp3", 500);
                player.setListener(new HideWordListener(this));
                player.playSequence();
            } else {
                tiles[order[currentPos]].speakLetter();
                tiles[order[currentPos]].flyTo(otherRow.slots[currentPos]);
                board.typedChars[currentPos] = word.text.charAt(currentPos);
                board.answerView.setText(new String(board.typedChars).toLowerCase(Locale.US));
            }
        }
    }

    public void attachLongClick() {
        TileLongClickListener listener = new TileLongClickListener(board);
        for (int i = 0; i<length; i++) {
            // The tag is the letter index that BoardDragListener reads as the dropped position.
            tiles[i].setTag(tiles[i].index);
            tiles[i].setOnLongClickListener(listener);
        }
    }

    /**
     * Runs startRow at most once, passing the row already stored as otherRow.
     */
    public void startIfNeeded() {
        if (!started) {
            started = true;
            startRow(otherRow);
        }
    }
}
