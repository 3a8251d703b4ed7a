/*
 * Drives whole lessons end to end under Robolectric. Before each test, Host supplies the
 * certificate, clips and storage, the wall clock is fixed, the app is launched through its
 * launcher intent, and the review button starts WordFlipperActivity, so every test begins on the
 * lesson's first card. The tests then advance the main looper through Host's helpers to play
 * cards, and they check the board's views, the clips recorded in Host.played, the window progress
 * bar, rows of the lesson database, the "time" preferences and the analytics log.
 */
package com.lorvilin.wordsforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ActivityChooserModel;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ShareActionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    /**
     * 24·60·60·1000 = 86,400,000 fits in an int before widening, so it cannot overflow. It is the
     * gap the review rows expect between a cleanly spelled word's review time and the lesson's end
     * time.
     */
    private static final long DAY = 24 * 60 * 60 * 1000;
    /**
     * Hour 9 of a fixed day. Host.at takes a one-based month and subtracts one for
     * GregorianCalendar.
     */
    private final long now = Host.at(2026, 3, 10, 9);
    private ActivityController<MainActivity> main;
    private ActivityController<WordFlipperActivity> lesson;
    private WordFlipperView flipper;

    /**
     * The order is required. prepare must set up the certificate, storage and clip info before
     * launch reads them. The clock must be set before launch, because the main screen reads it.
     */
    @Before
    public void startLesson() throws Exception {
        Host.prepare();
        Host.setClock(now);
        main = Host.launch();
        // A fresh test has no stored last lesson, so the review button starts the lesson instead
        // of showing a cooldown toast.
        lesson = Host.startLesson(main.get());
        flipper = lesson.get().wordFlipperScreen.flipper;
    }

    /**
     * Reads the platform's window progress bar, found by its android-package id. The assertions
     * treat the lesson as ten equal steps on the window's 0–10000 scale, so the first card shows 1
     * × 10000 / 10 = 1000.
     */
    private static int progress(WordFlipperActivity activity) {
        int id = activity.getResources().getIdentifier("progress_horizontal", "id", "android");
        return ((ProgressBar) activity.getWindow().getDecorView().findViewById(id)).getProgress();
    }

    /**
     * Opens the app's lesson database read-only, runs the query and joins each row's columns with
     * single spaces. For example, "select name, level, mistake, review" yields "CAT 0 1 <time>". A
     * null in the first column throws, because StringBuilder rejects a null string. Later nulls
     * are appended as "null".
     */
    private static List<String> rows(Context context, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                context.getDatabasePath("lorvilin.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < c.getColumnCount(); i++) {
                    row.append(' ').append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        // The cursor is closed by try-with-resources before the database itself is closed.
        db.close();
        return rows;
    }

    @Test
    public void firstLessonUnpacksTheWordsAndSkipsThoseWithoutImage() throws Exception {
        WordFlipperActivity activity = lesson.get();
        assertTrue(activity.getDatabasePath("lorvilin.sqlite").exists());
        assertEquals("CAT", flipper.currentWord.text);
        assertEquals(1 * 10000 / 10, progress(activity));
        Host.playCard(flipper);
        assertEquals("DOG", flipper.currentWord.text);
        assertEquals(2 * 10000 / 10, progress(activity));
        Host.playCard(flipper);
        assertEquals("SUN", flipper.currentWord.text);

        // Within 16 hours of a lesson there is nothing to learn.
        Host.lastLesson(activity, now);
        // Built without the review button's intent, and with the last lesson stored as the current
        // time.
        WordFlipperActivity again = Robolectric.buildActivity(WordFlipperActivity.class).setup().get();
        AlertDialog info = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No word to learn", shadowOf(info).getMessage().toString());
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so that isFinishing reflects it.
        Host.idle(Duration.ZERO);
        assertTrue(again.isFinishing());
    }

    @Test
    public void newWordIsShownTwiceThenTheBoardUnlocks() {
        // The new card starts locked, with the hint hidden, while it shows the word to the child.
        WordBoardView board = flipper.card;
        assertTrue(board.locked);
        assertEquals(View.INVISIBLE, board.hintButton.getVisibility());
        List<String> typed = new ArrayList<>();
        // Attached only after setup, so it sees nothing typed during onCreate.
        board.answerView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                typed.add(text.toString());
            }
        });
        // Thirty seconds of device time covers both passes: ten 300 ms clips plus the card's
        // animations.
        Host.idle(Duration.ofSeconds(30));

        // The first pass has run while the lesson started: "c__", "ca_", "cat".
        assertEquals(Arrays.asList("___", "c__", "ca_", "cat", "___"), typed);
        // Host.prepare cleared the list before launch, so it holds both passes. Each pass plays
        // the letters and then the word, with "guide/repeat" between the passes and
        // "guide/your_turn" after the second.
        assertEquals(Arrays.asList("char/c", "char/a", "char/t", "cat", "guide/repeat",
                "char/c", "char/a", "char/t", "cat", "guide/your_turn"), Host.played);
        assertFalse(board.locked);
        assertEquals(View.VISIBLE, board.hintButton.getVisibility());
        assertEquals(View.VISIBLE, board.soundButton.getVisibility());
        // Arrays.toString compares contents, not array identity. The shuffled letter order must
        // differ from the word's order 0, 1, 2.
        assertNotEquals(Arrays.toString(new int[] {0, 1, 2}), Arrays.toString(board.topRow.indices));
        // Once the board is unlocked, each letter shows in the top row, and its bottom tile stays
        // hidden behind a visible slot.
        for (int i = 0; i < 3; i++) {
            assertFalse(board.topRow.tiles[i].isHidden());
            assertTrue(board.bottomRow.tiles[i].isHidden());
            assertEquals(View.VISIBLE, board.bottomRow.slots[i].getVisibility());
        }
    }

    @Test
    public void spellingByDragAndDropFillsTheSlotsThenTheNextCardSlidesIn() throws Exception {
        WordBoardView board = flipper.card;
        Host.idle(Duration.ofSeconds(30));
        LetterTile c = Host.tile(board, 0);
        LetterTile t = Host.tile(board, 2);

        // Only the letter at the board's current index is accepted. T dropped on its own slot
        // before C leaves the tile shown and the slot visible.
        Host.dropOn(board, 2, board.bottomRow.slots[2]);
        assertFalse(t.isHidden());
        assertEquals(View.VISIBLE, board.bottomRow.slots[2].getVisibility());
        // A correct letter on the wrong slot is refused in the same way.
        Host.dropOn(board, 0, board.bottomRow.slots[1]);
        assertFalse(c.isHidden());
        // A long press hides the tile as its drag starts. Dropping it on the board itself rather
        // than on a slot brings it back unchanged.
        c.performLongClick();
        assertTrue(c.isHidden());
        Host.drag(board, DragEvent.ACTION_DROP, c);
        assertFalse(c.isHidden());
        assertEquals("___", board.answerView.getText().toString());

        // Cleared so that subList(0, 7) starts at the clips of the finishing word.
        Host.played.clear();
        // An accepted drop hides the top tile, shows the bottom tile, hides the slot and types one
        // letter.
        Host.dropOn(board, 0, board.bottomRow.slots[0]);
        assertTrue(c.isHidden());
        assertFalse(board.bottomRow.tiles[0].isHidden());
        assertEquals(View.INVISIBLE, board.bottomRow.slots[0].getVisibility());
        assertEquals("c__", board.answerView.getText().toString());
        Host.dropOn(board, 1, board.bottomRow.slots[1]);
        Host.dropOn(board, 2, board.bottomRow.slots[2]);
        assertEquals("cat", board.answerView.getText().toString());
        // Five seconds covers the praise clips and the slide to the next card.
        Host.idle(Duration.ofSeconds(5));

        // After the word and the praise, the second card begins its first pass with "char/d".
        assertEquals(Arrays.asList("char/c", "char/a", "char/t", "cat", "guide/good", "guide/next_one",
                "char/d"), Host.played.subList(0, 7));
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals("DOG", flipper.card.word.text);
        assertTrue(flipper.card.locked);
    }

    @Test
    public void hintShakesTheTileWithTheNextLetterAndSoundSaysTheWord() throws Exception {
        WordBoardView board = flipper.card;
        Host.idle(Duration.ofSeconds(30));
        // The shake animation is identified by its resource duration, read the same way the tile
        // loads it.
        long shake = AnimationUtils.loadAnimation(lesson.get(), R.anim.shake).getDuration();

        // The hint follows the current index. It shakes letter 0 first, and then letter 1 once C
        // has been placed.
        board.hintButton.performClick();
        assertEquals(shake, Host.tile(board, 0).getAnimation().getDuration());
        Host.dropOn(board, 0, board.bottomRow.slots[0]);
        board.hintButton.performClick();
        assertEquals(shake, Host.tile(board, 1).getAnimation().getDuration());

        Host.played.clear();
        board.soundButton.performClick();
        // One second is more than one 300 ms clip needs.
        Host.idle(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("cat"), Host.played);
    }

    @Test
    public void lessonEndMovesNewWordsToReviewAndSchedulesEach() throws Exception {
        WordFlipperActivity activity = lesson.get();
        // Stops on the first review card, which is CAT here.
        Host.playNewWords(flipper);
        // After the new words have been played, the words table keeps only id 6.
        assertEquals(Arrays.asList("6"), rows(activity, "select id from words"));

        // CAT: a wrong letter on a slot is a mistake, which the wrong-drop check lets pass.
        WordBoardView board = flipper.card;
        Host.idle(Duration.ofSeconds(1));
        Host.dropOn(board, 1, board.bottomRow.slots[0]);
        // The lesson time is not stored when this mistake is made.
        assertEquals(1, ((ReviewWord) board.word).lastAnswer);
        assertFalse(activity.getSharedPreferences("time", 0).contains("last"));
        Host.playCard(flipper);
        // DOG: three hints.
        board = flipper.card;
        Host.idle(Duration.ofSeconds(1));
        // Three hints on DOG count like a mistake in the review rows below.
        for (int i = 0; i < 3; i++) {
            board.hintButton.performClick();
        }
        // Plays DOG, then SUN and BOOK, which are spelled cleanly. The last call waits out the
        // lesson's closing clips.
        Host.playCard(flipper);
        Host.playCard(flipper);
        Host.playCard(flipper);

        long last = activity.getSharedPreferences("time", 0).getLong("last", 0);
        // Words with a mistake or hints get level 0, mistake 1 and a review at the lesson time
        // itself. Clean words get level 1, mistake 0 and a review one DAY later.
        assertEquals(Arrays.asList("CAT 0 1 " + last, "DOG 0 1 " + last, "SUN 1 0 " + (last + DAY),
                "BOOK 1 0 " + (last + DAY)), rows(activity, "select name, level, mistake, review from review"));
        assertEquals(Arrays.asList("6"), rows(activity, "select id from words"));
        // Four review words were played, and that is the stored learned count.
        assertEquals(4, SettingsManager.getInstance().getLearnedNumber(activity));
        assertTrue(Host.played.containsAll(Arrays.asList("guide/good", "guide/ok", "guide/well_done")));
        assertEquals(Arrays.asList("guide/congratulations", "guide/finish_lesson", "guide/see_you"),
                Host.played.subList(Host.played.size() - 3, Host.played.size()));
        assertTrue(activity.isFinishing());

        // onResume calls MainScreen.refresh, so the button shows the learned count. A press just
        // after the lesson shows the finished toast.
        main.pause().resume();
        assertEquals("4", ((Button) main.get().findViewById(R.id.review_word)).getText().toString());
        main.get().findViewById(R.id.review_word).performClick();
        assertEquals(activity.getString(R.string.finished), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analyticsStandInReceivesTheLessonsSessionAndEvents() throws Exception {
        // Plays every card, new and review, until the lesson clears its current word.
        while (flipper.currentWord != null) {
            Host.playCard(flipper);
        }
        // Stopping the lesson logs the end of its session. The activity built next logs a new
        // start.
        lesson.stop();
        Robolectric.buildActivity(WordFlipperActivity.class).setup();
        // The installer event is logged with null here.
        assertEquals(Arrays.asList("start session WordFlipperActivity YOUR_FLURRY_API_KEY",
                "event FirstPlayed", "event Installer: null", "event FirstWordLearned",
                "event Finish_Lesson", "end session WordFlipperActivity",
                "start session WordFlipperActivity YOUR_FLURRY_API_KEY"), Host.analytics());
    }

    @Test
    public void tamperChecksRunAsWritten() throws Exception {
        WordFlipperActivity activity = lesson.get();
        // With Host's self-made certificate, the lesson activity is already finishing as it
        // starts, yet its board can still be played.
        assertTrue(activity.isFinishing());

        // With MainActivity removed from the package manager, the same wrong drop that stored no
        // time in the lesson-end test now stores a lesson time. That time is later than the start,
        // because the looper has advanced the clock.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, MainActivity.class));
        Host.playNewWords(flipper);
        WordBoardView board = flipper.card;
        Host.idle(Duration.ofSeconds(1));
        assertFalse(activity.getSharedPreferences("time", 0).contains("last"));
        Host.dropOn(board, 1, board.bottomRow.slots[0]);
        assertTrue(activity.getSharedPreferences("time", 0).getLong("last", 0) > now);
    }

    @Test
    public void lessonMenuSharesTheAppAndOpensHelpWithItsVideo() {
        WordFlipperActivity activity = lesson.get();
        // Building the menu sets the share intent. It can be read back through the chooser model
        // for the default history file.
        Menu menu = Host.optionsMenu(activity);
        Intent share = ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.intro), share.getStringExtra(Intent.EXTRA_TEXT));

        // Selecting help opens the dialog and logs "EnterHelp" as the latest analytics entry.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_item_help));
        AlertDialog help = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.help_title), shadowOf(help).getTitle().toString());
        assertEquals(activity.getString(R.string.help_content), shadowOf(help).getMessage().toString());
        assertEquals(activity.getString(R.string.help_ok), help.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        List<String> logged = Host.analytics();
        assertEquals("event EnterHelp", logged.get(logged.size() - 1));

        Button video = help.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.help_video), video.getText().toString());
        video.performClick();
        // Runs the click's posted work before reading the started activity.
        Host.idle(Duration.ZERO);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getString(R.string.video_url), view.getDataString());
    }

    @Test
    public void helpShowsUpToTenLearnedWords() {
        WordFlipperActivity activity = lesson.get();
        // Each optionsMenu call builds a fresh menu, so the help item is shown at 10 learned words
        // and hidden at 11.
        SettingsManager.getInstance().saveLearnedNumber(activity, 10);
        assertTrue(Host.optionsMenu(activity).findItem(R.id.menu_item_help).isVisible());
        SettingsManager.getInstance().saveLearnedNumber(activity, 11);
        assertFalse(Host.optionsMenu(activity).findItem(R.id.menu_item_help).isVisible());
    }
}
