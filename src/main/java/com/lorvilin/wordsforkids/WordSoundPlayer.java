/*
 * A MediaPlayer that plays a queue of asset clips in order, each after its own delay. addClip
 * queues a clip by opening its file descriptor and recording its delay. playSequence loads and
 * prepares the first clip, installs a SoundCompletionListener that moves through the rest, and
 * starts playback after the first delay. The OnPlayListener set through setListener is told once
 * the last clip has finished.
 */
package com.lorvilin.wordsforkids;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;

public class WordSoundPlayer extends MediaPlayer {
    Context context;
    /**
     * Parallel to delays: index i holds clip i and delays holds its start delay in milliseconds.
     */
    ArrayList<AssetFileDescriptor> descriptors;
    ArrayList<Integer> delays;
    /**
     * Index of the clip being played; SoundCompletionListener advances it after each clip.
     */
    int trackIndex;
    OnPlayListener listener;

    WordSoundPlayer(Context context) {
        super();
        this.context = context;
        descriptors = new ArrayList<>();
        delays = new ArrayList<>();
        listener = null;
    }

    /**
     * Play all clips sequentially
     */
    void playSequence() {
        // With no clips nothing plays and the listener is never called.
        if (descriptors.size() == 0)
            return;

        this.reset();
        trackIndex = 0;

        // The descriptor is closed right after being handed to the player.
        AssetFileDescriptor afd = descriptors.get(trackIndex);
        try {
            this.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player keeps its own copy of the descriptor.
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            this.prepare();
        } catch (Exception e) {
            // Ignore
        }
        // The completion listener is set before the delayed start, so the first clip's end is
        // always handled.
        this.setOnCompletionListener(new SoundCompletionListener(this));
        Handler h = new Handler();
        // The Handler uses the calling thread's looper, so this must be called on a thread that
        // has one.
        h.postDelayed(new PlayerStartRunnable(this), delays.get(trackIndex));
    }

    public void setListener(OnPlayListener l) {
        this.listener = l;
    }

    /**
     * The clip and its delay are added together only when openFd succeeds, which keeps the two
     * lists aligned; a missing asset is only logged.
     */
    void addClip(String path, int delay) {
        AssetFileDescriptor afd = null;
        try {
            afd = context.getApplicationContext().getAssets().openFd(path);
            descriptors.add(afd);
            delays.add(delay);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
