/*
 * A tile view that shows one vertical slice of the word's picture with that slice's letter on a
 * gray band at the bottom. Hiding and showing change only its two children, so the frame keeps its
 * place in the layout. flyTo moves the tile toward a slot, and TileAnimationListener finishes the
 * move once the animation ends. speakLetter plays the letter's clip, and other classes report
 * progress through playListener.
 */
package com.lorvilin.wordsforkids;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class LetterTile extends FrameLayout {
    /**
     * Position of this tile's letter in word.text; it also selected which picture slice the tile
     * shows.
     */
    int index;
    private Word word;

    ImageView imageView;
    TextView label;
    Bitmap bitmap;
    OnPlayListener playListener;
    final WordBoardView board;

    public LetterTile(WordBoardView board, Context context, Word word, int index, Bitmap bitmap) {
        super(context);
        this.board = board;
        this.word = word;
        this.index = index;
        this.bitmap = bitmap;

        imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        addView(imageView);
        setPadding(0, 0, 0, 0);

        label = new TextView(context);
        // index must lie within word.text; the label shows exactly that one character.
        label.setText(word.text.substring(index, index + 1));
        label.setTextSize(30);
        label.setTextColor(Color.RED);
        FrameLayout.LayoutParams labelLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        labelLayout.gravity=Gravity.BOTTOM | Gravity.CENTER;
        label.setLayoutParams(labelLayout);
        label.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        label.setBackgroundColor(Color.argb(160, 80, 80, 80));
        addView(label);
    }

    public void show() {
        imageView.setVisibility(VISIBLE);
        label.setVisibility(VISIBLE);
    }

    /**
     * Offsets are taken in window coordinates so a tile can move to a slot in another row; a tile
     * at (100,50) flying to a slot at (100,400) moves 0 across and 350 down. Fill-after keeps it
     * drawn at the slot until the listener hides it.
     */
    public void flyTo(View slot) {
        int [] position = new int[2];
        int [] to_position = new int[2];
        getLocationInWindow(position);
        slot.getLocationInWindow(to_position);
        TranslateAnimation anim = new TranslateAnimation(0, to_position[0]-position[0], 0, to_position[1]-position[1]);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        anim.setAnimationListener(new TileAnimationListener(this));
        startAnimation(anim);
    }

    public void hide() {
        imageView.setVisibility(INVISIBLE);
        label.setVisibility(INVISIBLE);
    }

    /**
     * Only the image is checked, since hide and show change both children together.
     */
    public boolean isHidden() {
        return imageView.getVisibility() == INVISIBLE;
    }

    public void speakLetter() {
        if (null != label) {
            WordSoundPlayer player = new WordSoundPlayer(getContext());
            String letter = label.getText().toString().toLowerCase(Locale.US);
            // The clip path comes from the lowercased first character of the label, so "B" plays
            // sounds/char/b.mp3.
            player.addClip("sounds/char/" + letter.charAt(0) + ".mp3", 0);
            player.playSequence();
        }
    }

    /**
     * Sizes come from the scaled slice bitmap; TileRow spaces tiles by these widths.
     */
    public int getCellHeight() {
        return bitmap.getHeight();
    }

    public int getCellWidth() {
        return bitmap.getWidth();
    }

    public void setOnPlayListener(OnPlayListener listener) {
        playListener = listener;
    }
}
