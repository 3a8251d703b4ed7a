/*
 * After the next-word clip plays, posts a NextWordRunnable through runOnUiThread so the flip to
 * the next card happens on the UI thread.
 */
package com.lorvilin.wordsforkids;

import android.view.View;

class NextWordListener implements OnPlayListener {
    final WordFlipperView flipper;

    NextWordListener(WordFlipperView flipper) {
        this.flipper = flipper;
    }

    @Override
    public void onPlayed(View view, int what) {
        WordFlipperActivity activity = (WordFlipperActivity) flipper.getContext();
        activity.runOnUiThread(new NextWordRunnable(this));
    }
}
