package com.lorvilin.wordsforkids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.util.Base64;
import android.view.DragEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ViewAnimator;

import com.android.internal.view.menu.MenuBuilder;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part that a device does and Robolectric does not: the package's signing
 * certificate (self-made, so the signature check finds a mismatch), the wall clock, mounted
 * storage and media info for the clips. Then starts the app as a launcher does.
 */
public final class Host {
    /** A self-made certificate (keytool, EC P-256), DER in Base64. */
    private static final String CERTIFICATE =
            "MIIBTTCB9aADAgECAggmMilL9OIuKjAKBggqhkjOPQQDAjAbMRkwFwYDVQQDExBSb2JvbGVjdHJpYyBob3N0"
            + "MCAXDTI2MTIxNjE2MjIzMFoYDzIxMjYxMTIyMTYyMjMwWjAbMRkwFwYDVQQDExBSb2JvbGVjdHJpYyBob3N0"
            + "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEQ4OCTWKCCCfv/ClLBmHw2zsWtLoEeqJ9g9zM+wCu+uoJwNtH"
            + "dsJTsu8W8k/nyHtQEYBh59y+IimBy7gp9b3JVqMhMB8wHQYDVR0OBBYEFImX6zj/HvngHOB/b5g4uPlKVWd/"
            + "MAoGCCqGSM49BAMCA0cAMEQCID3XZ50CCyDtlytJ6Qc9RQFeCsXZA6/ghqSxMjsG4mHVAiAY9/zpBH1HeLkU"
            + "sHwLM8NJkSRvILgtFLb4uw//2rEESA==";

    /** Length of every clip, as the media info tells the player. */
    static final int CLIP_MILLIS = 300;

    /** The clips handed to a player, in order, named by their path under sounds/. */
    static final List<String> played = new ArrayList<>();

    private Host() {
    }

    /** Sets the device's part up: certificate, mounted storage, media info for every clip. */
    static void prepare() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[] {new Signature(Base64.decode(CERTIFICATE, 0))};
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 0));
        // The clips lie uncompressed in the resource apk, each at its own offset.
        Map<Long, String> clips = new HashMap<>();
        for (String dir : new String[] {"sounds", "sounds/guide", "sounds/char"}) {
            for (String name : app.getAssets().list(dir)) {
                String path = dir + "/" + name;
                if (path.endsWith(".mp3")) {
                    AssetFileDescriptor clip = app.getAssets().openFd(path);
                    clips.put(clip.getStartOffset(), path.substring(7, path.length() - 4));
                    clip.close();
                }
            }
        }
        played.clear();
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            played.add(clips.get(offset));
            return "clip@" + offset;
        });
    }

    /** Sets the wall clock, which starts near 1970 under Robolectric. */
    static void setClock(long millis) {
        SystemClock.setCurrentTimeMillis(millis);
    }

    /** Stores the time of the last lesson where the app keeps it. */
    static void lastLesson(Context context, long time) {
        context.getSharedPreferences("time", 0).edit().putLong("last", time).commit();
    }

    /** What the analytics stand-in has received, in order. */
    static List<String> analytics() {
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            logged.add(item.msg);
        }
        return logged;
    }

    static long at(int year, int month, int day, int hour) {
        return new GregorianCalendar(year, month - 1, day, hour, 0).getTimeInMillis();
    }

    /** Runs the main looper for the given time, as the device's clock goes on. */
    static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Resolves the MAIN/LAUNCHER intent through the package manager and starts that activity. */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Class<?> launcher = Class.forName(info.activityInfo.name);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity((Class<MainActivity>) launcher, intent).setup();
        idle(Duration.ZERO);
        return controller;
    }

    /** Presses the main screen's review button and starts the activity it asks for. */
    static ActivityController<WordFlipperActivity> startLesson(MainActivity main) {
        main.findViewById(R.id.review_word).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(WordFlipperActivity.class, intent).setup();
    }

    /** Builds the options menu as the window does, through onCreatePanelMenu. */
    static Menu optionsMenu(Activity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /** Sends a drag event to the drag listener that the app registered on the view. */
    static void drag(View view, int action, View tile) throws ReflectiveOperationException {
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Object listeners = info.get(view);
        Field drag = listeners.getClass().getDeclaredField("mOnDragListener");
        drag.setAccessible(true);
        ((View.OnDragListener) drag.get(listeners)).onDrag(view,
                DragEventBuilder.newBuilder().setAction(action).setLocalState(tile).build());
    }

    /** The top-row tile that carries the word's letter at index. */
    static LetterTile tile(WordBoardView board, int index) {
        for (LetterTile tile : board.topRow.tiles) {
            if (tile.index == index) {
                return tile;
            }
        }
        throw new AssertionError("no tile for letter " + index);
    }

    /** Long-presses the tile of the letter and drops it on the slot. */
    static void dropOn(WordBoardView board, int letter, View slot) throws ReflectiveOperationException {
        LetterTile tile = tile(board, letter);
        tile.performLongClick();
        drag(slot, DragEvent.ACTION_DROP, tile);
    }

    /** Runs the main looper until the condition holds; fails after a minute of device time. */
    static void await(BooleanSupplier condition) {
        for (int step = 0; !condition.getAsBoolean(); step++) {
            if (step == 600) {
                throw new AssertionError("still waiting after a minute");
            }
            idle(Duration.ofMillis(100));
        }
    }

    /** Waits for the card to come in and unlock, then spells the rest of the word in order. */
    static void spell(WordBoardView board) throws ReflectiveOperationException {
        idle(Duration.ofSeconds(1));
        await(() -> !board.locked);
        idle(Duration.ofSeconds(3));
        for (int i = board.currentIndex; i < board.word.text.length(); i++) {
            dropOn(board, i, board.bottomRow.slots[i]);
        }
    }

    /** Spells the card on show, then waits for the next card or for the lesson's closing clips. */
    static void playCard(WordFlipperView flipper) throws ReflectiveOperationException {
        WordBoardView board = flipper.card;
        spell(board);
        await(() -> flipper.card != board || flipper.currentWord == null);
        idle(Duration.ofSeconds(flipper.currentWord == null ? 5 : 0));
    }

    /** Plays the lesson's new words; the first review card is then on show. */
    static void playNewWords(WordFlipperView flipper) throws ReflectiveOperationException {
        while (flipper.currentWord != null && !(flipper.currentWord instanceof ReviewWord)) {
            playCard(flipper);
        }
    }

    /** ShareActionProvider registers a package monitor, which Robolectric's host lacks. */
    @Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
    public static class NoPackageMonitor {
        @Implementation
        protected void register(Context context, Looper thread, boolean externalStorage) {
        }

        @Implementation
        protected void register(Context context, Looper thread, UserHandle user, boolean externalStorage) {
        }

        @Implementation
        protected void register(Context context, UserHandle user, Handler handler) {
        }

        @Implementation
        protected void unregister() {
        }
    }

    /** Lets ViewAnimator's own code run, so the flipper's animations and their listeners run. */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }
}
