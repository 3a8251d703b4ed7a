/*
 * Dismisses the clicked dialog, then finishes the screen's activity; it serves as the OK button of
 * the no-word dialog.
 */
package com.lorvilin.wordsforkids;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final WordFlipperScreen screen;
    
    FinishDialogListener(WordFlipperScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        screen.activity.finish();
    }
}
