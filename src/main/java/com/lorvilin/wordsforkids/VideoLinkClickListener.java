/*
 * A dialog button handler that opens the video_url string resource with an ACTION_VIEW intent
 * started from the owning screen's activity.
 */
package com.lorvilin.wordsforkids;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class VideoLinkClickListener implements DialogInterface.OnClickListener {
    final WordFlipperScreen owner;
    VideoLinkClickListener(WordFlipperScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Uri uri = Uri.parse(owner.activity.getString(R.string.video_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        owner.activity.startActivity(intent);
    }
}
