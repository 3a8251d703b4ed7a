/*
 * A Word with spaced-repetition state read from, or written to, the review table. The first
 * constructor restores a stored row. The second starts a new entry at level 0, due now.
 * scheduleNext applies one session's answer: it moves the level up or down and sets the next
 * review time from a fixed table of day intervals.
 */
package com.lorvilin.wordsforkids;

import android.text.format.Time;

public class ReviewWord extends Word {
    public int rowId;
    public int repeatCount;
    public int mistakeCount;
    public int level;
    public long reviewTime;
    /**
     * Zero means a correct answer. Any non-zero value counts as a mistake, and values above 2 also
     * drop the level.
     */
    public int lastAnswer;
    /**
     * Set to 1 by scheduleNext so that a second call in the same object's life changes nothing.
     */
    public int answered;

    ReviewWord(WordDatabase own, int rowId, String wordId, String text, int wordType,
               String meaning, String secondMeaning, int repeatCount, int mistakeCount,
               int level, long reviewTime) {
        super(own, wordId, text, wordType, meaning, secondMeaning);
        this.rowId = rowId;
        this.repeatCount = repeatCount;
        this.mistakeCount = mistakeCount;
        this.level = level;
        this.reviewTime = reviewTime;
        this.lastAnswer = 0;
        this.answered = 0;
    }

    /**
     * rowId is 0 because this entry has no review-table row yet; reviewTime is the current time in
     * milliseconds.
     */
    ReviewWord(WordDatabase own, Word w) {
        super(own, w.wordId, w.text, w.wordType, w.meaning, w.secondMeaning);
        this.rowId = 0;
        this.repeatCount = 0;
        this.mistakeCount = 0;
        this.level = 0;
        this.lastAnswer = 0;
        this.answered = 0;

        Time today = new Time();
        today.setToNow();
        this.reviewTime = today.normalize(true);
    }

    public void scheduleNext()
    {
        // Only the first call counts; later calls return before touching counters or times.
        if (this.answered == 1)
            return;
        // Interval per level in milliseconds: level 0 is due at once, levels 1 to 6 wait 1, 3, 8,
        // 24, 64 and 200 days, and level 7 is effectively never.
        long [] delta = {0, owner.dayMillis, 3 * owner.dayMillis, 8 * owner.dayMillis,
            24 * owner.dayMillis, 64 * owner.dayMillis, 200 * owner.dayMillis,
            owner.dayMillis * 100000 /* Very far away */};
        repeatCount++;

        // Correct answer: the level rises by one and stops at 7. For example, level 2 becomes
        // level 3, so the word is due 8 days from now.
        if (lastAnswer == 0)
            level = Math.min(level + 1, delta.length - 1);
        else {
            mistakeCount++;
            // lastAnswer 1 or 2 adds a mistake but keeps the level. For example, lastAnswer 3 at
            // level 2 gives level 1, due in 1 day; at level 0 it stays at 0.
            if (lastAnswer > 2)
                level = Math.max(0, level - 1); // Move back one level
        }

        Time today = new Time();
        today.setToNow();
        // The next review is measured from the moment of scheduling, not from the previous
        // reviewTime.
        reviewTime = today.normalize(true);
        reviewTime += delta[level];

        answered = 1;
    }
}
