/*
 * Listens to the old card's slide-out animation and acts only at its end, calling linkBottomRow on
 * the flipper's current card, which by then is the newly added one.
 */
package com.lorvilin.wordsforkids;

import android.view.animation.Animation;

class FlipAnimationListener implements Animation.AnimationListener {
    final WordFlipperView flipper;

    FlipAnimationListener(WordFlipperView flipper) {
        this.flipper = flipper;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        flipper.card.linkBottomRow();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
