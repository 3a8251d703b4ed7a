/*
 * Shows one WordBoardView card per word, slides to a new card when a word is done, and drives the
 * activity's progress bar. Words come from a WordSelector built in the constructor. showNextWord
 * takes the next word and plays a guide clip, and that clip's listener later either finishes the
 * activity or calls flipToNextCard, which builds the card from currentWord.
 */
package com.lorvilin.wordsforkids;

import android.content.Context;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;

public class WordFlipperView extends ViewFlipper {

	private WordSelector selector;

	WordBoardView card;

	public Word currentWord;
	private int progress;
	private int total;
	private Context context;

	/**
	 * With no first word, no card is added and card stays null, so callers must check currentWord.
	 */
	public WordFlipperView(Context context) {
		super(context);
		this.context = context;
		selector = new WordSelector(this);
		currentWord = selector.nextItem();

		if (currentWord != null) {
			card = new WordBoardView(context, currentWord);

			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			progress = 0;
			total = selector.countSteps();
			advanceProgress();
			addView(card, lp1);
			card.linkBottomRow();
		}
	}

	/**
	 * Multiplies before dividing so integer math keeps precision: with a total of 10, the first
	 * call gives 1 × 10000 / 10 = 1000 rather than 0.
	 */
	private void advanceProgress() {
		progress++;
		WordFlipperActivity activity = (WordFlipperActivity) context;
		// top is 10000
		activity.setProgress(progress * Window.PROGRESS_END / total);
	}

	// At the end of the session play the closing clips and finish;
	// otherwise announce the next word.
	void showNextWord() {
		currentWord = selector.nextItem();

		if (currentWord == null) {
			FlurryAgent.logEvent("Finish_Lesson");

			WordSoundPlayer wsp = new WordSoundPlayer(context);
			wsp.addClip("sounds/guide/congratulations.mp3", 0);
			wsp.addClip("sounds/guide/finish_lesson.mp3", 200);
			wsp.addClip("sounds/guide/see_you.mp3", 500);

			wsp.setListener(new FinishLessonListener(this));
			wsp.playSequence();
		} else {
			SettingsManager settings = SettingsManager.getInstance();
			// The first-word flag and its event are recorded only once, the first time a further
			// word follows.
			if (!settings.isFirstWordLearned(context)) {
				settings.markFirstWordLearned(context);
				FlurryAgent.logEvent("FirstWordLearned");
			}

			WordSoundPlayer wsp = new WordSoundPlayer(context);

			wsp.addClip("sounds/guide/next_one.mp3", 0);

			wsp.setListener(new NextWordListener(this));

			wsp.playSequence();
		}
	}

	public void flipToNextCard() {
		card = new WordBoardView(context, currentWord);

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		this.addView(card, lp1);

		this.setInAnimation(this.context, android.R.anim.slide_in_left);
		Animation outAnimation = AnimationUtils.loadAnimation(
				this.context, android.R.anim.slide_out_right);
		this.setOutAnimation(outAnimation);
		// The old card slides out to the right as the new one slides in from the left; the
		// listener sits on the out animation, so linkBottomRow runs after the old card has left,
		// on card, which now refers to the new one.
		outAnimation.setAnimationListener(new FlipAnimationListener(this));

		this.showNext();
		advanceProgress();
		this.stopFlipping();
	}
}
