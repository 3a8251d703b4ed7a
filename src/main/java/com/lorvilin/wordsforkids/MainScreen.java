/*
 * Sets up and drives the main activity's screen. initView must run first: it loads the layout and
 * the shared progress settings, and it shows a dialog that closes the activity when the signature
 * check fails. It also puts the learned-word count on the review button and registers listeners
 * for clicks and the first layout pass. refresh later updates the title and the button. The share
 * menu points at a fixed image path on external storage, and saveScreenshot writes a scaled JPEG
 * of the window to that same path when a share target is chosen.
 */
package com.lorvilin.wordsforkids;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ShareActionProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MainScreen {
    /**
     * Null until initView assigns the shared SettingsManager; refresh and ReviewButtonListener
     * read it afterwards.
     */
    public SettingsManager progress = null;
    MainActivity activity;
    /**
     * Assigned in initView; refresh and LayoutListener both rely on it being set.
     */
    Button reviewButton;

    protected MainScreen(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Scales the whole window so the result is 320 px tall. The width keeps the aspect ratio: a
     * 1080x1920 display gives scale 320/1920 = 1/6 and a 180x320 bitmap.
     */
    private static Bitmap captureScreenshot(Activity activity) {
        View v = activity.getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();

        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        Matrix matrix = new Matrix();
        float scale = 320f / size.y;
        matrix.postScale(scale, scale);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, size.x, size.y, matrix, true);
        // The scaled copy is a separate bitmap, so the drawing cache can be dropped before
        // returning it.
        v.destroyDrawingCache();
        return bitmap;
    }

    /**
     * The stream URI names the same wordsforkids/main.jpg that screenshotFile creates, so the
     * shared image is whatever saveScreenshot last wrote.
     */
    private Intent buildShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        File root = Environment.getExternalStorageDirectory();
        Uri uri = Uri.fromFile(new File(root + "/wordsforkids/main.jpg"));

        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.intro));

        return shareIntent;
    }

    /**
     * Called when a share target is chosen, so the file behind the share URI is refreshed first.
     */
    final void saveScreenshot() {
        /* Save the screenshot */
        Bitmap b = captureScreenshot(this.activity);
        File file = screenshotFile();
        //save image to SD card, when external storage is mounted
        if (file != null) {
            try (OutputStream fout = new FileOutputStream(file)) {
                // JPEG at quality 90; try-with-resources closes the stream even if compress or
                // flush throws.
                b.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                fout.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        b.recycle();
    }

    /**
     * Returns null unless external storage is mounted. If it is, the directory is created as
     * needed and the File is returned even when createNewFile fails, because that IOException is
     * swallowed.
     */
    private File screenshotFile() {
        File file = null;
        //make sure that external storage is mounted and available
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //setup external storage file
            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root + "/wordsforkids/");
            dir.mkdirs();
            file = new File(dir, "main.jpg");
            /*catch IO exception*/
            try {
                file.createNewFile();
            } catch (IOException error) {

            }
        }

        return file;
    }

    /**
     * Must run before refresh and before any click, because it assigns progress and reviewButton.
     */
    protected void initView() {
        // Window flags are set before setContentView so the layout is inflated into a fullscreen
        // window.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity.setContentView(R.layout.activity_main);

        activity.setTitle("");
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        progress = SettingsManager.getInstance();

        // On a mismatch the dialog's two buttons both close the activity through their listeners;
        // the rest of the setup still runs while the dialog is shown.
        if (progress.isSignatureMismatch(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Pirate")
                   .setMessage("Please don't pirate")
                   .setPositiveButton("Accept", new AcceptExitListener(this))
                   .setNegativeButton("Reject", new RejectExitListener(this))
                   .create()
                   .show();
        }

        // Hardware volume keys control the music stream
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        reviewButton = activity.findViewById(R.id.review_word);

        // The button label starts as the saved number of learned words; refresh may later replace
        // it with "Play".
        reviewButton.setText(Integer.toString(progress.getLearnedNumber(activity)));

        reviewButton.setOnClickListener(new ReviewButtonListener(this));

        // Usable screen size is only known after layout, so LayoutListener fills it in on the
        // first global layout and then unregisters itself.
        ViewTreeObserver vto = reviewButton.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new LayoutListener(this));
        }
    }

    /**
     * Expects the menu to contain menu_item_share backed by a ShareActionProvider. Returns true so
     * the menu is shown.
     */
    public boolean setupShareMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_item_share);
        ShareActionProvider actionProvider = (ShareActionProvider) item.getActionProvider();

        actionProvider.setShareIntent(buildShareIntent());

        actionProvider.setOnShareTargetSelectedListener(new ShareTargetListener(this));
        return true;
    }

    protected void refresh() {
        Time today = new Time();
        today.setToNow();

        // With the all-day flag, format3339 yields only the date part, which becomes the activity
        // title.
        String date = today.format3339(true);
        activity.setTitle(date);

        // When the cooldown has ended the button invites play; otherwise it shows the learned-word
        // count, as in initView.
        if (progress.isCooldownOver(activity)) {
            reviewButton.setText("Play");
        } else {
            reviewButton.setText(Integer.toString(progress.getLearnedNumber(activity)));
        }
    }

}
