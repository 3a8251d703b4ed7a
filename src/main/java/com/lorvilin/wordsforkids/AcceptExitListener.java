/*
 * Dialog button handler that closes the main screen's activity when pressed; the
 * signature-mismatch dialog uses it for its positive button.
 */
package com.lorvilin.wordsforkids;

import android.content.DialogInterface;

class AcceptExitListener implements DialogInterface.OnClickListener {

    final MainScreen owner;

    AcceptExitListener(MainScreen h) {
        this.owner = h;
    }

    @Override
    public void onClick(DialogInterface d, int i) {
            owner.activity.finish();
        }
    }
