package com.lorvilin.wordsforkids;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

@SuppressWarnings("deprecation")
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainScreen owner;
    LayoutListener(MainScreen h)
    {
        owner = h;
    }

    /**
     * Runs once: usable size is the content size minus each margin twice. A 1080 px width with 16
     * px margins gives 1048. The listener is removed after the first run, using the old method
     * name below API 16.
     */
    @SuppressLint("NewApi")
	@Override
        public void onGlobalLayout() {

            SettingsManager sm = SettingsManager.getInstance();

            /*
             * Here we know that the system has laid out the content,
             * and we could update any view as needed
             */

            // Usable size is the content view size minus the activity margins

            View canvas = owner.activity.findViewById(android.R.id.content);

            sm.width = canvas.getWidth() -
                    ((int) owner.activity.getResources().
                            getDimension(R.dimen.activity_horizontal_margin)) * 2;
            sm.height = canvas.getHeight() -
                    ((int) owner.activity.getResources().
                            getDimension(R.dimen.activity_vertical_margin)) * 2;

            ViewTreeObserver vto = owner.reviewButton.getViewTreeObserver();
            if (vto.isAlive()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    vto.removeGlobalOnLayoutListener(this);
                } else {
                    vto.removeOnGlobalLayoutListener(this);
                }
            }
        }
    }
