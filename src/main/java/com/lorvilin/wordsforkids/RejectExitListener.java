/*
 * Dialog button handler that closes the main screen's activity; the signature-mismatch dialog uses
 * it for its negative button.
 */
package com.lorvilin.wordsforkids;

import android.content.DialogInterface;

class RejectExitListener implements DialogInterface.OnClickListener {
    final MainScreen owner;

    RejectExitListener(MainScreen h) {
        this.owner = h;
    }

    @Override
    public void onClick(DialogInterface d, int i) {
        owner.activity.finish();
    }
}
