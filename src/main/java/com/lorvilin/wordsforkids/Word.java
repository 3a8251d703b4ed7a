/*
 * A vocabulary entry made of an id, uppercase text, a type and two meanings, with access to a
 * picture stored in the app assets. The picture is found by the word id under images/, trying .jpg
 * first and then .png. Both getBitmap and hasImage use that order, and the database uses hasImage
 * to keep only words that have a picture.
 */
package com.lorvilin.wordsforkids;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Word {
    public String wordId;
    public String text;
    public String meaning;
    public String secondMeaning;
    public int wordType;

    /**
     * Supplies the Context whose AssetManager reads the image files.
     */
    final WordDatabase owner;

    Word(WordDatabase own, String wordId, String text, int wordType, String meaning,
         String secondMeaning) {
        this.owner = own;
        this.wordId = wordId;
        this.text = text;
        this.meaning = meaning;
        this.secondMeaning = secondMeaning;
        this.wordType = wordType;
    }

    /**
     * Returns null when neither images/<id>.jpg nor images/<id>.png opens. BitmapFactory also
     * returns null if the data cannot be decoded.
     */
    public Bitmap getBitmap() {
        InputStream is = null;
        AssetManager am = owner.context.getAssets();
        try {
            is = am.open("images/" + wordId + ".jpg");
        } catch (IOException e) {
            try {
                is = am.open("images/" + wordId + ".png");
            } catch (IOException e1) {
                e1.printStackTrace();
                return null;
            }
        }

        // The stream is closed after decoding, whether or not decoding produced a bitmap.
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Opens and closes the asset only to test that it exists: true if the .jpg or the .png opens.
     */
    public boolean hasImage() {
        AssetManager am = owner.context.getAssets();
        try {
            am.open("images/" + wordId + ".jpg").close();
        } catch (IOException e) {
            try {
                am.open("images/" + wordId + ".png").close();
            } catch (IOException e1) {
                return false;
            }
        }

        return true;
    }
}
