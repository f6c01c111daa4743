package com.quavilia.android.caros2diarylib;

import android.view.animation.Animation;

/**
 * Listener set on the transition animations that TextSizeFragment builds. The fragments need no
 * step at the start, repeat or end of a slide, so every callback is empty.
 */
class FragmentAnimationListener implements Animation.AnimationListener {
	final TextSizeFragment owner;

	FragmentAnimationListener(TextSizeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
