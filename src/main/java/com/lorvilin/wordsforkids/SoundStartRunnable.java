/*
 * Runnable posted by SoundCompletionListener that starts the player after the next clip's delay
 * has passed.
 */
package com.lorvilin.wordsforkids;

class SoundStartRunnable implements Runnable {
    final SoundCompletionListener owner;
    SoundStartRunnable(SoundCompletionListener o)
    {
        this.owner = o;
    }
    public void run() {
        owner.owner.start();
    }
}
