package com.lorvilin.wordsforkids;

import android.view.View;

/**
 * Also used as the end-of-playback callback, where the view is null and the position is 0.
 */
public interface ItemClickListener {
    // Callback with a view and an integer argument
    void onItemClick(View view, int position);
}
