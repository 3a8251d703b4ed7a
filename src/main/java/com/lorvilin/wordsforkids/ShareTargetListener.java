/*
 * Share-menu callback that writes a fresh screenshot to the shared file path as soon as the user
 * picks a share target.
 */
package com.lorvilin.wordsforkids;

import android.content.Intent;
import android.widget.ShareActionProvider;

class ShareTargetListener implements ShareActionProvider.OnShareTargetSelectedListener {
    final MainScreen owner;
    ShareTargetListener(MainScreen h)
    {
        owner = h;
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
        owner.saveScreenshot();
        return false;
    }
}
