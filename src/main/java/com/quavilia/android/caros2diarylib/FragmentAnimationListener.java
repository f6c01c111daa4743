package com.quavilia.android.caros2diarylib;

import android.view.animation.Animation;

/**
 * Listener set on the transition animations that TextSizeFragment builds. When the entering
 * fragment's slide ends, its onShown runs (a deferred load starts there).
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
		if (owner.animationEnabled) {
			owner.onShown();
		}
	}
}
