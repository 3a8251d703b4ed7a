/*
 * Attached to the share provider in setupMenu, it keeps the screen but does nothing when a target
 * is chosen and always returns false.
 */
package com.lorvilin.wordsforkids;

import android.content.Intent;
import android.widget.ShareActionProvider;

class WordFlipperShareTargetListener implements ShareActionProvider.OnShareTargetSelectedListener {

    final WordFlipperScreen screen;
    
    WordFlipperShareTargetListener(WordFlipperScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {

        return false;
    }
}
