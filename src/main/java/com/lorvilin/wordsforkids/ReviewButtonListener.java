/*
 * Click handler for the review button. It opens WordFlipperActivity only when the settings report
 * the review cooldown as over. Otherwise it shows a centred long toast, and the toast text depends
 * on whether the last session was on the same day.
 */
package com.lorvilin.wordsforkids;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class ReviewButtonListener implements View.OnClickListener {

    final MainScreen owner;

    ReviewButtonListener(MainScreen h) {
        this.owner = h;
    }

    @Override
    public void onClick(View v) {
        if (!owner.progress.isCooldownOver(owner.activity)) {
            String message;
            // Same day gives the "finished" text. Any other day gives the "later" text, formatted
            // with the hours still left.
            if (owner.progress.isSameDay(owner.activity)) {
                message = owner.activity.getString(R.string.finished);
            } else {
                message = owner.activity.getString(R.string.later,
                        owner.progress.getHoursLeft(owner.activity));
            }
            Toast toast = Toast.makeText(owner.activity, message,
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } else {
            // Cooldown over: the word flipper starts on top of the main activity.
            Intent intent = new Intent(owner.activity, WordFlipperActivity.class);
            owner.activity.startActivity(intent);
        }
    }
}
