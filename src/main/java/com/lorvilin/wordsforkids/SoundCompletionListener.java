/*
 * Plays a WordSoundPlayer's clips in order. When a clip finishes, the player is reset and the
 * index moves on, and the next clip is loaded, prepared and started after its own delay. After the
 * last clip the player is released and its OnPlayListener, if any, is told with a null view and 0.
 */
package com.lorvilin.wordsforkids;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;

class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
    final WordSoundPlayer owner;
    SoundCompletionListener(WordSoundPlayer wp)
    {
        this.owner = wp;
    }
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // reset returns the player to the idle state, which setDataSource needs before the next
        // clip.
        owner.reset();
        owner.trackIndex++;
        // Past the end: for example, with three clips this happens on the third completion, when
        // trackIndex becomes 3.
        if (owner.trackIndex >= owner.descriptors.size()) {
            owner.release();
            if (owner.listener != null)
                owner.listener.onPlayed(null, 0);
            return;
        }

        // descriptors and delays share indexes, so the delay at trackIndex belongs to this clip.
        // For example, delays [0, 500] start the second clip 500 ms after the first ends.
        AssetFileDescriptor afd = owner.descriptors.get(owner.trackIndex);
        try {
            owner.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player keeps its own copy of the descriptor.
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed prepare is ignored, and the delayed start still runs.
        try {
            owner.prepare();
        } catch (Exception e) {
            // Ignore
        }
        Handler h = new Handler();
        h.postDelayed(new SoundStartRunnable(this), owner.delays.get(owner.trackIndex));
    }
}
