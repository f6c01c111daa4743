/*
 * Click handler that shows or hides the Android ID title and value views in AboutFragment.
 */
package com.quavilia.android.caros2diarymain;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final AboutFragment owner;
	
	ToggleClickListener(AboutFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The value view's visibility decides the state, and the title view follows it. Each
		// reveal fetches the ID again, and hiding uses GONE so both views take no space.
		if (owner.androidIdView.getVisibility() != View.VISIBLE) {
			owner.androidIdTitleView.setVisibility(View.VISIBLE);
			owner.androidIdView.setVisibility(View.VISIBLE);
			owner.androidIdView.setText(owner.getAndroidId(owner.getHostContext()));
		} else {
			owner.androidIdTitleView.setVisibility(View.GONE);
			owner.androidIdView.setVisibility(View.GONE);
		}
	}
}
