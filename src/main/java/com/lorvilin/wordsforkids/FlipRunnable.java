package com.lorvilin.wordsforkids;

class FlipRunnable implements Runnable {
    final FlipClickListener owner;

    FlipRunnable(FlipClickListener f) {
        this.owner = f;
    }

    /**
     * Runs on the UI thread, posted by FlipClickListener.onItemClick.
     */
    public void run() {
        WordFlipperActivity parent = (WordFlipperActivity) owner.holder.board.getContext();
        parent.wordFlipperScreen.flipper.showNextWord();
    }
}
