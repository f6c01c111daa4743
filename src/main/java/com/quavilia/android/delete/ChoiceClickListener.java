/*
 * Records the scope code behind the tapped single-choice row on the owning dialog and enables its
 * OK button, which showDeleteOptions disables when no row starts checked.
 */
package com.quavilia.android.delete;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class ChoiceClickListener implements DialogInterface.OnClickListener{
	final RecurrenceDeleteDialog owner;
	final int[] choiceValues;
	ChoiceClickListener(RecurrenceDeleteDialog _owner, int[] _choiceValues){
		owner = _owner;
		choiceValues = _choiceValues;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// The row index maps to a scope only because choiceValues is the same array whose order
		// matched the item list built in showDeleteOptions.
		owner.selectedOption = choiceValues[which];
		Button okButton = owner.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		okButton.setEnabled(true);
	}

	
}
