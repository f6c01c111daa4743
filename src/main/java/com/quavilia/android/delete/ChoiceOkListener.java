package com.quavilia.android.delete;

import android.content.DialogInterface;

class ChoiceOkListener implements DialogInterface.OnClickListener{
	final RecurrenceDeleteDialog owner;
	ChoiceOkListener(RecurrenceDeleteDialog _owner){
		owner = _owner;
	}

	
	/**
	 * Deletes with the chosen option, if one is selected.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// -1 means nothing was picked. The button still dismisses the dialog, but nothing is
		// deleted.
		if(owner.selectedOption != -1)
			owner.deleteWithScope(owner.selectedOption);
	}

	
	
}
