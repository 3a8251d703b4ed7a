package com.lorvilin.wordsforkids;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

/**
 * Hosts the word game and hands menu building and menu handling to the WordFlipperScreen created
 * in onCreate.
 */
public class WordFlipperActivity extends Activity {
    WordFlipperScreen wordFlipperScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wordFlipperScreen = new WordFlipperScreen(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.word_flipper, menu);
        // The screen's return value decides whether the menu is shown.
        return wordFlipperScreen.setupMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        wordFlipperScreen.handleMenuItem(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Report Flurry session
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        SettingsManager settings = SettingsManager.getInstance();
        // The first-run events are logged only while the stored flag is unset, and the flag is
        // written before logging, so a later start skips them.
        if (!settings.isFirstPlayed(this)) {
            settings.markFirstPlayed(this);
            // report the first run event in Flurry
            FlurryAgent.logEvent("FirstPlayed");
            FlurryAgent.logEvent("Installer: " + getPackageManager().getInstallerPackageName(getPackageName()));
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
