/*
 * Holds the word store as a SQLite helper over a database unpacked from a zipped asset.
 * copyDatabaseIfMissing must run before any query so the file exists. prepareSession then resets
 * the session lists and loads words that are due for review, plus a few new words. saveReviews
 * writes the answers back, records the session time and updates the learned-word count. The time
 * saved in the "time" preferences decides whether the next prepareSession loads anything at all.
 */
package com.lorvilin.wordsforkids;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.format.Time;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WordDatabase extends SQLiteOpenHelper {
    /**
     * Used for preferences, for the settings singleton, and by each Word to reach its assets.
     */
    Context context;
    private String dbDirectory;
    private String name;
    /**
     * Null until prepareSession creates it; loadWords adds to it and fails if called before that.
     */
    private List<Word> words;
    private List<ReviewWord> reviewList;
    /**
     * Opened in the constructor and closed by copyDatabaseIfMissing, so that method must be called
     * exactly once.
     */
    private InputStream assetStream;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the product is an int, which it fits.
     */
    long dayMillis = 24 * 60 * 60 * 1000;

    /**
     * No tables are created here; the schema comes with the database file that
     * copyDatabaseIfMissing extracts.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public WordDatabase(Context context, String name, String zipAssetPath) throws IOException {
        super(context, name, null, 1);
        this.context = context;
        this.name = name;
        AssetManager am = context.getAssets();
        this.assetStream = am.open(zipAssetPath);
        // The path for the name "1" with its last character removed leaves the databases directory
        // with a trailing separator, so dbDirectory + name is this database's file path.
        String s = context.getDatabasePath("1").getAbsolutePath();
        this.dbDirectory = s.substring(0, s.length() - 1);
    }

    /**
     * Stores the current time in milliseconds under "last"; needsUpdate compares against it.
     */
    private void saveTimestamp() {
        Time today = new Time();
        today.setToNow();
        long lastSession = today.normalize(true);

        SharedPreferences sharedPref = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("last", lastSession);
        editor.commit();
    }

    public List<Word> getWords() {
        return words;
    }

    /**
     * Adds at most count rows of the words table, in the order the table returns them, with each
     * name uppercased. A count of 0 or less does nothing.
     */
    public void loadWords(int count) {
        if (count > 0) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery("select id,  name, type, meaning, l2Meaning from words limit " + count,
                    null);

            while (c.moveToNext()) {
                Word w = new Word(this, c.getString(0), c.getString(1).toUpperCase(Locale.US),
                        c.getInt(2), c.getString(3), c.getString(4));
                words.add(w);
            }
            c.close();
        }
    }

    /**
     * Delete several words in a single transaction
     *
     * @param w - list of words to delete from the database
     */
    public void deleteWords(List<Word> w) {
        // All deletions share one transaction: if any fails, endTransaction runs without the
        // success mark and none are kept.
        SQLiteDatabase db = this.getReadableDatabase();
        SQLiteStatement delete;

        try {
            db.beginTransaction();
            for (Word wo : w) {
                delete = db.compileStatement("delete from words where id == ?");
                delete.bindString(1, wo.wordId);
                delete.executeUpdateDelete();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Fills the given list, not the session list, with new review entries, and only for words that
     * have a picture.
     */
    public void toReviewWords(List<Word> words, List<ReviewWord> reviewList) {
        for (Word wo: words) {
            ReviewWord rw = new ReviewWord(this, wo);
            if (wo.hasImage())
                reviewList.add(rw);
        }
    }

    /**
     * Both lists are replaced on each call, so a session built when needsUpdate is false is empty.
     */
    public void prepareSession() {
        this.words = new ArrayList<>();
        this.reviewList = new ArrayList<>();

        if (needsUpdate()) {
            loadReviewWords(15);
            // New words fill one third of the free slots, rounded down. For example, 6 due reviews
            // give (15 - 6) / 3 = 3 new words, and 14 give 0, which loadWords ignores.
            if (reviewList.size() != 15) {
                loadWords((15 - reviewList.size()) / 3);
            }
        }
    }

    /**
     * Loads up to count entries whose review time has already passed, earliest first, into the
     * session list that prepareSession created.
     */
    public void loadReviewWords(int count) {
        if (count > 0) {
            Time today = new Time();
            today.setToNow();
            long right = today.normalize(true);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery("select _id, id,  name, type, meaning, " +
                    "l2Meaning, repeat, mistake, level, review from review where " +
                    "review.review < " + right + " order by review limit " + count,
                    null);

            while (c.moveToNext()) {
                ReviewWord rw = new ReviewWord(this, c.getInt(0), c.getString(1),
                        c.getString(2).toUpperCase(Locale.US), c.getInt(3),
                        c.getString(4), c.getString(5), c.getInt(6),
                        c.getInt(7), c.getInt(8), c.getLong(9));
                reviewList.add(rw);
            }

            c.close();
        }
    }

    /**
     * Words without a picture are skipped. The rest get counters and level 0 and a review time of
     * now, so a later load can select them as due.
     */
    public void addToReview(List<Word> words) {
        Time today = new Time();
        today.setToNow();
        long now = today.normalize(true);
        SQLiteDatabase db = this.getWritableDatabase();
        SQLiteStatement stm;

        try {
            // The statement is compiled once and its bindings are overwritten for each word.
            // bindString rejects null, so text and both meanings must be set.
            stm = db.compileStatement("insert into review" +
                    "(id,  name, type, meaning, l2Meaning, repeat, mistake, level, review) " +
                    "values(?,?,?,?,?,0,0,0,?)");
            db.beginTransaction();
            for (Word wo : words) {
                if (wo.hasImage()) {
                    stm.bindString(1, wo.wordId);
                    stm.bindString(2, wo.text);
                    stm.bindLong(3, wo.wordType);
                    stm.bindString(4, wo.meaning);
                    stm.bindString(5, wo.secondMeaning);
                    stm.bindLong(6, now);
                    stm.executeInsert();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<ReviewWord> getReviewWords() {
        return reviewList;
    }

    /**
     * Each word is scheduled before the write. Because scheduleNext guards against being applied
     * twice, calling this twice on the same objects writes the same values again.
     */
    public void saveReviews(List<ReviewWord> words) {

        for (ReviewWord wo: words) {
            wo.scheduleNext();
        }

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            for (ReviewWord wo: words) {
                ContentValues cv = new ContentValues();
                cv.put("repeat", wo.repeatCount);
                cv.put("mistake", wo.mistakeCount);
                cv.put("level", wo.level);
                cv.put("review", wo.reviewTime);
                // Rows are matched by word id, not by rowId, so every review row with that id gets
                // the same values.
                db.update("review", cv, "id=?", new String[]{wo.wordId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // In the finally block the session time is saved even when the update transaction
            // fails.
            saveTimestamp();
        }

        // The number of learned words is the row count of the review table after this session.
        Cursor c = db.rawQuery("select count(*) from review", null);
        c.moveToFirst();
        int learned = c.getInt(0);
        c.close();

        SettingsManager progress = SettingsManager.getInstance();
        int prevLearned = progress.getLearnedNumber(this.context);

        // Only the first threshold that the previous count is below is checked. For example, going
        // from 8 to 25 logs only "Learned_10", and going from 15 to 25 logs "Learned_20".
        if (prevLearned < 10) {
            if (learned >= 10) {
                FlurryAgent.logEvent("Learned_10");
            }
        } else if  (prevLearned < 20) {
            if (learned >= 20) {
                FlurryAgent.logEvent("Learned_20");
            }
        } else if  (prevLearned < 50) {
            if (learned >= 50) {
                FlurryAgent.logEvent("Learned_50");
            }
        } else if  (prevLearned < 100) {
            if (learned >= 100) {
                FlurryAgent.logEvent("Learned_100");
            }
        }

        progress.saveLearnedNumber(context, learned);
    }

    public long getLastTime() {
        SharedPreferences sharedPref = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        // The default of 1 stands for a session long ago, so needsUpdate is true before any
        // session has been saved.
        return sharedPref.getLong("last", 1 /*default*/);
    }

    /**
     * True when more than two thirds of a day (57,600,000 ms, 16 hours) has passed since the last
     * saved session.
     */
    public boolean needsUpdate() {
        Time today = new Time();
        today.setToNow();
        long right = today.normalize(true);

        return (right - getLastTime()) > (2 * dayMillis / 3);
    }

    /**
     * The database file is only created and extracted when it is missing; an existing file is left
     * as it is.
     */
    public void copyDatabaseIfMissing() throws IOException {

        File f = new File(dbDirectory + this.name);
        if (!f.exists()) {
            // Opening and closing the helper makes it create the database file and its directory
            // before the archive is unpacked into that directory.
            getReadableDatabase().close();

            ZipExtractor ze = new ZipExtractor();
            ze.unzip(assetStream, dbDirectory);
        }
        // The asset stream is closed whether or not extraction ran.
        assetStream.close();
    }
}
