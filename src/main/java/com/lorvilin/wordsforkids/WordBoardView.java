/*
 * The play surface for one word. The constructor builds a top row of tiles, shuffled for review
 * words, and a centered bar holding the sound button, an underscore answer text and the hint
 * button. It then adds a bottom row whose images start hidden and whose slots accept drops, and
 * one BoardDragListener serves both the board and every bottom slot. currentIndex, typedChars,
 * answerView and locked are shared with the row, drag and click code that moves the game forward.
 * linkBottomRow starts the top row's demonstration toward the bottom row.
 */
package com.lorvilin.wordsforkids;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class WordBoardView extends RelativeLayout {
    Word word;
    TileRow topRow;
    TileRow bottomRow;
    int currentIndex;
    char typedChars [];

    TextView answerView;
    ImageButton hintButton;
    ImageButton soundButton;
    private RelativeLayout container;
    boolean locked;

    public WordBoardView(Context context, Word w) {
        super(context);
        locked = false;
        word = w;
        currentIndex = 0;
        // A failed package check requests finish, but the rest of the constructor still runs.
        if (isWrongPackage()) {
            ((WordFlipperActivity)context).finish();
        }
        SettingsManager settings = SettingsManager.getInstance();
        // Tiles are at most two fifths of the screen height tall; the row spans the full screen
        // width.
        int cellHeight = 2*settings.height/5;
        int rowWidth = settings.width;
        if (w instanceof ReviewWord) {
            topRow = new TileRow(this, w, rowWidth, cellHeight, true);
        } else {
            topRow = new TileRow(this, w, rowWidth, cellHeight, false);
        }
        topRow.attachLongClick();
        playRow(topRow, 1);
        container = new RelativeLayout(context);
        soundButton = new ImageButton(context);
        soundButton.setImageResource(android.R.drawable.ic_lock_silent_mode_off);

        LayoutParams soundButtonLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        soundButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        ControlClickListener clickListener = new ControlClickListener(this);
        soundButton.setOnClickListener(clickListener);
        container.addView(soundButton, soundButtonLayout);

        answerView = new TextView(context);
        // One underscore per letter; placed letters replace them, so the text also shows progress.
        typedChars = new char[word.text.length()];
        Arrays.fill(typedChars, '_');
        answerView.setText(new String(typedChars));
        answerView.setTextSize(30);

        LayoutParams textLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

        container.addView(answerView, textLayout);

        hintButton = new ImageButton(context);
        hintButton.setImageResource(android.R.drawable.ic_menu_help);
        hintButton.setOnClickListener(clickListener);
        LayoutParams hintButtonLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(hintButton, hintButtonLayout);
        // For new words both buttons stay hidden until advanceRow shows them at the end of the
        // demonstration.
        if (!(w instanceof ReviewWord)) {
            hintButton.setVisibility(INVISIBLE);
            soundButton.setVisibility(INVISIBLE);
        }
        // The bar is as wide as the top row's tiles, so the buttons line up with its ends.
        LayoutParams containerLayout = new LayoutParams(topRow.totalWidth, LayoutParams.WRAP_CONTENT);
        containerLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(containerLayout);
        addView(container);
        bottomRow = new TileRow(this, w, rowWidth, cellHeight, false);


        // Only the slot outlines of the bottom row show at first; direction 2 places it along the
        // bottom edge.
        bottomRow.hideAll();
        playRow(bottomRow, 2);
        BoardDragListener boardDragListener = new BoardDragListener(this);
        bottomRow.setDragListener(boardDragListener);
        setOnDragListener(boardDragListener);
    }

    /**
     * Scales uniformly so the whole picture fits within rowWidth by rowHeight, then cuts slice i
     * of length vertical strips. Integer division spreads the remainder: width 100 in 3 slices
     * gives strips of 33, 33 and 34 starting at 0, 33 and 66.
     */
    public Bitmap sliceBitmap(Bitmap bitmap, int rowWidth, int rowHeight, int i, int length) {
        float wFactor;
        float hFactor;
        float factor;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix xform = new Matrix();
        wFactor = (float)(rowWidth)/w;
        hFactor = (float)(rowHeight)/h;
        factor = wFactor > hFactor? hFactor: wFactor;
        xform.postScale(factor, factor);
        int sw = (i+1)*w/length - i*w/length;
        return Bitmap.createBitmap(bitmap, i*w/length, 0,  sw, h, xform, true);
    }

    public void linkBottomRow() {
        topRow.startRow(bottomRow);
    }

    public void playRow(TileRow row, int direction) {
        row.layoutTiles(this, direction);
    }

    /**
     * Compares the app's package name, ignoring case, with a name decoded from a Base64 constant;
     * true means they differ.
     */
    protected boolean isWrongPackage() {
        Context context = getContext();
        String namespace = null;
        try {
            byte [] ad = Base64.decode("Y29tLmJvb2s0bWUud29yZHNmb3JraWRz\n", Base64.DEFAULT);
            namespace = new String(ad, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return !context.getPackageName().equalsIgnoreCase(namespace);
    }
}
