/*
 * Runnable posted with a delay by WordSoundPlayer.playSequence to start playback of the first
 * prepared clip.
 */
package com.lorvilin.wordsforkids;

class PlayerStartRunnable implements Runnable {
    final WordSoundPlayer owner;
    PlayerStartRunnable(WordSoundPlayer o)
    {
        this.owner = o;
    }
    public void run() {
        owner.start();
   }
}
