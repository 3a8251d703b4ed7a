package com.lorvilin.wordsforkids;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * The launcher activity: hands the main screen and its share menu to the MainScreen created in
 * onCreate.
 */
public class MainActivity extends Activity {
    MainScreen mainScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainScreen = new MainScreen(this);
        mainScreen.initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return mainScreen.setupShareMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainScreen.refresh();
    }
}
