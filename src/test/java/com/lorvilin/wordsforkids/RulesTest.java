/*
 * Checks word scheduling, session preparation, index shuffling, the lesson cooldown and
 * learned-word milestones against a database unpacked from an archived asset, with Robolectric
 * supplying the Android context. Each test starts from Host.prepare and a clock pinned to a fixed
 * instant, so every expected time is an offset from that instant.
 */
package com.lorvilin.wordsforkids;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Milliseconds: 60 * 60 * 1000 = 3,600,000 per hour and 86,400,000 per day; DAY is computed in
     * long arithmetic.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private static final long DAY = 24 * HOUR;
    private final long now = Host.at(2026, 3, 10, 20);
    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsManager settings = SettingsManager.getInstance();
    private WordDatabase database;

    @Before
    public void openDatabase() throws Exception {
        Host.prepare();
        // The clock is pinned before the database opens, so due times written during a test are
        // measured against the same instant the assertions use.
        Host.setClock(now);
        database = new WordDatabase(context, "lorvilin.sqlite", "databases/lorvilin.zip");
        database.copyDatabaseIfMissing();
    }

    /**
     * The level and last answer are varied, and scheduleNext derives the new level, repeat count,
     * mistake count and review time from them.
     */
    private ReviewWord reviewed(int level, int lastAnswer) {
        ReviewWord word = new ReviewWord(database, 1, "1", "CAT", 1, "cat", "gato", 2, 1, level, 0);
        word.lastAnswer = lastAnswer;
        word.scheduleNext();
        return word;
    }

    /** Adds each word with an image to the review table, due now, the given number of times. */
    private void review(int times) {
        List<Word> words = new ArrayList<>();
        // Five ids, so review(n) adds 5 * n rows; review(5), for example, adds 25.
        for (String id : new String[] {"1", "2", "4", "5", "6"}) {
            words.add(new Word(database, id, "W" + id, 1, "meaning", "l2"));
        }
        for (int i = 0; i < times; i++) {
            database.addToReview(words);
        }
    }

    @Test
    public void scheduleNextMovesTheLevelOnceAnswered() {
        ReviewWord word = reviewed(2, 0);
        // An answer of 0 at level 2 moves the word to level 3 and schedules it 8 days ahead.
        assertEquals(Arrays.asList(3, 3, 1, now + 8 * DAY),
                Arrays.asList(word.level, word.repeatCount, word.mistakeCount, word.reviewTime));
        // Answer 2 keeps the level and answer 3 drops it by one, while level 0 cannot fall below
        // 0.
        assertEquals(2, reviewed(2, 2).level);
        assertEquals(2, reviewed(2, 2).mistakeCount);
        assertEquals(1, reviewed(2, 3).level);
        assertEquals(0, reviewed(0, 5).level);
        // Level 7 pushes the review 100000 days out.
        assertEquals(now + 100000 * DAY, reviewed(7, 0).reviewTime);

        // Calling scheduleNext a second time with answer 0 leaves level and repeat count at 3
        // rather than advancing again.
        word.lastAnswer = 0;
        word.scheduleNext();
        assertEquals(3, word.level);
        assertEquals(3, word.repeatCount);
    }

    @Test
    public void prepareSessionTakesDueReviewsThenAThirdOfTheRestInNewWords() {
        review(1);
        // One second later the rows added at now are due: 5 reviews plus 3 new words.
        Host.setClock(now + 1000);
        database.prepareSession();
        assertEquals(5, database.getReviewWords().size());
        assertEquals(3, database.getWords().size());

        // Ten more rows bring the due reviews to 15, leaving no new words.
        review(2);
        Host.setClock(now + 2000);
        database.prepareSession();
        assertEquals(15, database.getReviewWords().size());
        assertEquals(0, database.getWords().size());

        // A lesson recorded at now blocks the next session entirely.
        Host.lastLesson(context, now);
        database.prepareSession();
        assertEquals(0, database.getReviewWords().size() + database.getWords().size());
    }

    @Test
    public void shuffledIndicesArePermutationsAwayFromWordOrder() {
        int[] shuffled = settings.shuffledIndices(4, true);
        assertFalse(Arrays.equals(new int[] {0, 1, 2, 3}, shuffled));
        Arrays.sort(shuffled);
        assertArrayEquals(new int[] {0, 1, 2, 3}, shuffled);
        assertArrayEquals(new int[] {0, 1, 2, 3}, settings.shuffledIndices(4, false));
        assertArrayEquals(new int[] {0}, settings.shuffledIndices(1, true));
    }

    @Test
    public void cooldownLastsSixteenHoursAndCountsTheHoursLeft() {
        assertTrue(settings.isCooldownOver(context));
        // Exactly 16 hours since the last lesson still counts as cooldown, with 0 hours left, and
        // one more second ends it.
        Host.lastLesson(context, now - 16 * HOUR);
        assertFalse(settings.isCooldownOver(context));
        assertEquals(0, settings.getHoursLeft(context));
        Host.lastLesson(context, now - 16 * HOUR - 1000);
        assertTrue(settings.isCooldownOver(context));
        // 10.5 hours ago leaves 5.5 hours, reported as 6.
        Host.lastLesson(context, now - 10 * HOUR - 30 * 60 * 1000);
        assertEquals(6, settings.getHoursLeft(context));
        assertTrue(settings.isSameDay(context));
        Host.lastLesson(context, now - 21 * HOUR);
        assertFalse(settings.isSameDay(context));
    }

    @Test
    public void learnedCountLogsOnlyTheNextMilestone() {
        // After 25 rows are reviewed and 5 are saved as learned, saveReviews raises the learned
        // number to 25.
        review(5);
        settings.saveLearnedNumber(context, 5);
        database.saveReviews(Collections.emptyList());
        assertEquals(25, settings.getLearnedNumber(context));

        review(5);
        settings.saveLearnedNumber(context, 45);
        database.saveReviews(Collections.emptyList());
        // Only the milestones Learned_10 and Learned_50 appear in the analytics log.
        assertEquals(Arrays.asList("event Learned_10", "event Learned_50"), Host.analytics());
    }
}
