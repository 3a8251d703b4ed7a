/*
 * On the UI thread, flips the activity's screen flipper to a new card for the word the selector
 * has already chosen.
 */
package com.lorvilin.wordsforkids;

class NextWordRunnable implements Runnable {
    final NextWordListener owner;

    NextWordRunnable(NextWordListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        WordFlipperActivity activity = (WordFlipperActivity) owner.flipper.getContext();
        activity.wordFlipperScreen.flipper.flipToNextCard();
    }
}
