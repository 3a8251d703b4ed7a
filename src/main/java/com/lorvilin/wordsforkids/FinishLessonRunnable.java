/*
 * Runs on the UI thread and finishes the activity that hosts the owning listener's flipper, which
 * ends the lesson.
 */
package com.lorvilin.wordsforkids;

class FinishLessonRunnable implements Runnable {
    final FinishLessonListener owner;

    FinishLessonRunnable(FinishLessonListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        WordFlipperActivity activity = (WordFlipperActivity) owner.flipper.getContext();
        activity.finish();
    }
}
