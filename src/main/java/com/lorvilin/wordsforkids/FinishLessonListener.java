/*
 * When the closing sound sequence ends, this ends the lesson by passing a FinishLessonRunnable to
 * runOnUiThread, which runs it on the UI thread.
 */
package com.lorvilin.wordsforkids;

import android.view.View;

class FinishLessonListener implements OnPlayListener {
    final WordFlipperView flipper;

    FinishLessonListener(WordFlipperView flipper) {
        this.flipper = flipper;
    }

    @Override
    public void onPlayed(View view, int what) {
        WordFlipperActivity activity = (WordFlipperActivity) flipper.getContext();
        activity.runOnUiThread(new FinishLessonRunnable(this));
    }
}
