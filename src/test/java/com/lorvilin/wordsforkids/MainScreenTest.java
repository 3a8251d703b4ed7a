/*
 * Checks the launcher's main screen: the dialog shown by the signature check, the window flags,
 * the title and button text derived from the clock and stored counts, the wait between lessons,
 * and the share menu that writes the screen as a JPEG. Each test prepares Host and fixes the clock
 * at an evening hour before launching, and the cooldown cases move the clock or the stored lesson
 * time relative to it.
 */
package com.lorvilin.wordsforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ActivityChooserModel;
import android.widget.Button;
import android.widget.ShareActionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * 60·60·1000 = 3,600,000 ms, used to move the stored lesson time and the clock.
     */
    private static final long HOUR = 60 * 60 * 1000;
    /**
     * Hour 20 of a fixed day, from Host.at with its one-based month.
     */
    private final long now = Host.at(2026, 3, 10, 20);

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        Host.setClock(now);
    }

    @Test
    public void launcherStartsMainScreenBehindTheSignatureCheck() throws Exception {
        MainActivity main = Host.launch().get();

        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        // Host's certificate does not match, so the "Pirate" dialog appears. The positive button
        // finishes the activity.
        AlertDialog pirate = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Pirate", shadowOf(pirate).getTitle().toString());
        pirate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(Duration.ZERO);
        assertTrue(main.isFinishing());

        // A second launch checks that the negative button finishes the activity too.
        main = Host.launch().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle(Duration.ZERO);
        assertTrue(main.isFinishing());
    }

    @Test
    public void refreshShowsDateAndPlayOrLearnedCount() throws Exception {
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity main = controller.get();
        Button review = main.findViewById(R.id.review_word);
        // The title is the clock's date as year-month-day. With no stored lesson, the button reads
        // "Play".
        assertEquals("2026-03-10", main.getTitle().toString());
        assertEquals("Play", review.getText().toString());

        // Once a lesson is stored, the refresh that runs on resume shows the learned count
        // instead.
        Host.lastLesson(main, now - 2 * HOUR);
        SettingsManager.getInstance().saveLearnedNumber(main, 7);
        controller.pause().resume();
        assertEquals("7", review.getText().toString());
    }

    @Test
    public void reviewButtonWaitsOutTheCooldownThenStartsTheLesson() throws Exception {
        MainActivity main = Host.launch().get();
        Button review = main.findViewById(R.id.review_word);

        // A lesson two hours earlier gives the centered "finished" toast.
        Host.lastLesson(main, now - 2 * HOUR);
        review.performClick();
        assertEquals(main.getString(R.string.finished), ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

        Host.lastLesson(main, now);
        // Seven hours after a lesson, the toast shows 9, matching the 16-hour wait: 16 − 7 = 9. No
        // activity is started.
        Host.setClock(now + 7 * HOUR);
        review.performClick();
        assertEquals(main.getString(R.string.later, 9), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // After 17 hours the wait is over, and the review button starts WordFlipperActivity.
        Host.setClock(now + 17 * HOUR);
        review.performClick();
        assertEquals(WordFlipperActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareMenuSendsTheScreenWrittenAsJpegWhenATargetIsPicked() throws Exception {
        MainActivity main = Host.launch().get();
        ActivityInfo mail = new ActivityInfo();
        mail.packageName = "org.example.mail";
        mail.name = "org.example.mail.Compose";
        mail.exported = true;
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = mail.packageName;
        shadowOf(main.getPackageManager()).addOrUpdateActivity(mail);
        IntentFilter sendsImages = new IntentFilter(Intent.ACTION_SEND);
        sendsImages.addDataType("image/*");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(
                new ComponentName(mail.packageName, mail.name), sendsImages);

        // Building the menu is what installs the share intent on the provider.
        Host.optionsMenu(main);
        ActivityChooserModel model = ActivityChooserModel.get(main, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        Intent share = model.getIntent();
        File jpeg = new File(Environment.getExternalStorageDirectory(), "wordsforkids/main.jpg");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.fromFile(jpeg), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(main.getString(R.string.intro), share.getStringExtra(Intent.EXTRA_TEXT));

        // Nothing is written until a target is picked.
        assertFalse(jpeg.exists());
        model.chooseActivity(0);
        byte[] written = Files.readAllBytes(jpeg.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, written[0]);
        assertEquals((byte) 0xD8, written[1]);

        // Without mounted storage nothing is written, and picking a target does not crash.
        jpeg.delete();
        // With storage unmounted, picking the target writes nothing and does not throw.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        model.chooseActivity(0);
        assertFalse(jpeg.exists());
    }
}
