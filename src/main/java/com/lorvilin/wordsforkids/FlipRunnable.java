package com.lorvilin.wordsforkids;

class FlipRunnable implements Runnable {
    final FlipListener owner;

    FlipRunnable(FlipListener f) {
        this.owner = f;
    }

    /**
     * Runs on the UI thread, posted by FlipListener.onPlayed.
     */
    public void run() {
        WordFlipperActivity parent = (WordFlipperActivity) owner.holder.board.getContext();
        parent.wordFlipperScreen.flipper.showNextWord();
    }
}
