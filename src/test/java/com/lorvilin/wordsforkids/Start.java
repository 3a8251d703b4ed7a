package com.lorvilin.wordsforkids;

import android.app.AlertDialog;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app under Robolectric as a launcher does and prints what the main screen shows:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host.prepare();
        Host.setClock(java.time.Instant.now().toEpochMilli());
        MainActivity activity = Host.launch().get();
        Button review = activity.findViewById(R.id.review_word);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("Title:         " + activity.getTitle());
        System.out.println("Review button: " + review.getText());
        System.out.println("Dialog:        " + (dialog == null ? "none"
                : org.robolectric.Shadows.shadowOf(dialog).getTitle()));
    }
}
