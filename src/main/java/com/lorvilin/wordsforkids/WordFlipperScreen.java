/*
 * Sets up the word-learning activity as a fullscreen, portrait window with a progress bar, and
 * builds a WordFlipperView that loads the session's words while it is constructed. If there is no
 * word to show, a dialog opens whose OK button finishes the activity. Otherwise the flipper fills
 * the layout, and the install and update times are read from the package manager. The activity
 * also delegates its options menu here, for the share action and the help dialog.
 */
package com.lorvilin.wordsforkids;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;

import com.flurry.android.FlurryAgent;

public class WordFlipperScreen {

	protected long installTime;
	protected long updateTime;

	WordFlipperActivity activity;

	public WordFlipperView flipper;

	protected WordFlipperScreen(WordFlipperActivity activity) {
		this.activity = activity;

		this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, or Android throws; the progress
		// feature is what makes setProgressBarVisibility and the lesson's setProgress calls show a
		// bar.
		this.activity.requestWindowFeature(Window.FEATURE_PROGRESS);

		this.activity.setContentView(R.layout.activity_word_flipper);
		this.activity.setProgressBarVisibility(true);
		this.activity.setTitle("");
		this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The real work starts here
		flipper = new WordFlipperView(this.activity);
		// The flipper's constructor has already asked the selector for the first word, so null
		// here means the session is empty and the view is never attached.
		if (flipper.currentWord == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setMessage("No word to learn");
			builder.setTitle("Info");

			builder.setPositiveButton("OK", new FinishDialogListener(this));

			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			RelativeLayout layout = this.activity.findViewById(R.id.layout_word_flipper);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layout.addView(flipper, layoutParams);

			readPackageTimes();
		}
	}

	private void readPackageTimes() {
		// If the lookup fails, both times stay 0, so isUpdateOlderThanFiveDays then measures from
		// the epoch and returns true.
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			installTime = packageInfo.firstInstallTime;
			updateTime = packageInfo.lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(this.getClass().getSimpleName(), "Name not found", e);
		}
	}

	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.intro));

		return shareIntent;
	}

	protected boolean isUpdateOlderThanFiveDays() {
		Time now = new Time();
		now.setToNow();

		long sinceUpdate = now.toMillis(false) - updateTime;
		// The limit is 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms, and an update time left at 0 by a
		// failed lookup always exceeds it.
		return sinceUpdate > 5L * 24L * 60L * 60L * 1000L;
	}

	public boolean setupMenu(Menu menu) {
		// Locate MenuItem with ShareActionProvider
		MenuItem menuItem = menu.findItem(R.id.menu_item_share);
		ShareActionProvider shareProvider = (ShareActionProvider) menuItem.getActionProvider();

		// Set the share intent
		shareProvider.setShareIntent(createShareIntent());
		shareProvider.setOnShareTargetSelectedListener(new WordFlipperShareTargetListener(this));

		SettingsManager settings = SettingsManager.getInstance();
		// Help stays visible until more than ten words are learned; from 11 on, the item is hidden
		// each time the menu is set up.
		if (settings.getLearnedNumber(activity) > 10) {
			MenuItem menuHelp = menu.findItem(R.id.menu_item_help);
			menuHelp.setVisible(false);
		}
		return true;
	}

	public boolean handleMenuItem(MenuItem item) {
		if (item.getItemId() == R.id.menu_item_help) {
			FlurryAgent.logEvent("EnterHelp");

			new AlertDialog.Builder(activity).setTitle(R.string.help_title).setMessage(R.string.help_content)
					.setPositiveButton(R.string.help_ok, null)
					.setNegativeButton(R.string.help_video, new VideoLinkClickListener(this)).create().show();
		}
		// Returns true for every item, including items it does not handle.
		return true;
	}

	/**
	 * Returns false only when the package lists exactly two activities; if the lookup fails, the
	 * array stays null and the result is true.
	 */
	protected boolean checkActivityCount() {
		ActivityInfo[] countActivities = null;
		try {
			countActivities = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
					PackageManager.GET_ACTIVITIES).activities;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(this.getClass().getSimpleName(), "Name not found", e);
		}

		boolean lackActivities = false;

		if (countActivities != null && countActivities.length == 2)
			lackActivities = true;

		return !lackActivities;
	}
}
