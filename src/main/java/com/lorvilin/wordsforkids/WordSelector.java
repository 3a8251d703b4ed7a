/*
 * Supplies the session's words one at a time, first the new words that have an image and then the
 * review words, from a WordDatabase opened and prepared during construction. Both iterators are
 * created lazily on the first nextItem call that needs them.
 */
package com.lorvilin.wordsforkids;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Walks through the session's new words, then through its review words.
 */
public class WordSelector {

	private WordDatabase database;
	public List<Word> words;
	public List<ReviewWord> reviewWords;
	Iterator<Word> wordIterator;
	Iterator<ReviewWord> reviewIterator;
	final WordFlipperView owner;

	public WordSelector(WordFlipperView owner) {
		this.owner = owner;
		openDatabase();
		database.prepareSession();
		this.words = database.getWords();
		this.reviewWords = database.getReviewWords();
		wordIterator = null;
		reviewIterator = null;
	}

	private void openDatabase() {
		try {
			database = new WordDatabase(owner.getContext()
					.getApplicationContext(), "lorvilin.sqlite",
					"databases/lorvilin.zip");
			database.copyDatabaseIfMissing();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int countSteps() {
		// Each new word counts twice and each review word once, so 3 new words and 4 review words
		// give 10 steps.
		return words.size() * 2 + reviewWords.size();
	}

	Word nextItem() {
		Word item = null;

		if (wordIterator == null)
			wordIterator = words.iterator();

		while (wordIterator.hasNext()) {
			item = wordIterator.next();

			// some word does not have a picture. This way we skip them
			// in the current implementation
			if (item.hasImage())
				return item;
		}

		// Runs once, when the new words first run out; the whole new list, including words without
		// an image, goes to the delete, add-to-review and to-review calls before reviewWords is
		// iterated.
		if (reviewIterator == null) {
			database.deleteWords(words);
			database.addToReview(words);
			database.toReviewWords(words, reviewWords);

			reviewIterator = reviewWords.iterator();

		}

		if (reviewIterator.hasNext())
			item = reviewIterator.next();
		else {
			// Every call after the review list is exhausted saves the reviews again and returns
			// null.
			database.saveReviews(reviewWords);
			item = null;
		}

		return item;
	}
}
