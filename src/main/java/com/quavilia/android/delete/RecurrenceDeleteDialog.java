/*
 * Drives deleting a planner event through one of two dialogs. confirmDelete asks a plain yes or
 * no, and PositiveClickListener does the delete. showDeleteOptions offers a list of scopes (1 this
 * event, 2 all following, 3 all). ChoiceClickListener stores the tapped scope in selectedOption
 * and enables OK, and ChoiceOkListener then calls deleteWithScope. The listeners reach back into
 * this object's package-private fields, so event, dataStore, activity and dialog must be set
 * before any button is pressed.
 */
package com.quavilia.android.delete;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;

import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.caros2diarylib.BaseActivity;
import com.quavilia.android.caros2diarylib.BradadexStaticData;
import com.quavilia.android.caros2diarylib.StringResourceIds;
import com.quavilia.android.plannerbasedef.EventListItem;

public class RecurrenceDeleteDialog {
	/**
	 * Created once per instance and reused for every confirmDelete call; it reads owner.event at
	 * click time, so it acts on the most recent event passed in.
	 */
	private DialogInterface.OnClickListener deleteClickListener = new PositiveClickListener(this);

    Activity activity;
	PlannerDataManager dataStore;
	EventListItem event;
	
	private DialogInterface.OnClickListener choiceOkListener = new ChoiceOkListener(this);
	AlertDialog dialog;
	/**
	 * Holds a scope code, or -1 for none; ChoiceOkListener skips the delete when it is -1.
	 */
	int selectedOption;
	
	public RecurrenceDeleteDialog(Activity activity) {
		this.activity = activity;
		this.dataStore=PlannerDataManager.getInstance(activity.getApplicationContext());
	}

	public void confirmDelete(EventListItem event) {
		this.event = event;
		AlertDialog.Builder confirm = BradadexStaticData.createAlertDialog(activity, StringResourceIds.delete_title);
		confirm.setMessage(StringResourceIds.delete_this_event_title);
		
		confirm.setPositiveButton(android.R.string.ok, deleteClickListener);
		confirm.setNegativeButton(android.R.string.cancel, null);
		confirm.show();	
	}

	/**
	 * Reads the memo suffix from this.event while the existence check gets the parameter; every
	 * call below passes this.event, so both are the same. Any other suffix yields false.
	 */
	private boolean canDelete(EventListItem event) {
		if (this.event.memo.endsWith("CA"))
			return dataStore.existsLocalTask(event);
		else if (this.event.memo.endsWith("GG"))
			return dataStore.existsGoogleEvent(event);
		return false;
	}
	
	/**
	 * Setting the fields before the early return means the listeners see this event and option
	 * even when no dialog opens.
	 */
	public void showDeleteOptions(EventListItem event, int selectedOption) {
		this.selectedOption = selectedOption;
		this.event = event;
		// An event with empty extraText gets no dialog at all.
		if (TextUtils.isEmpty(event.extraText))
			return;
		
		CharSequence[] items = null;
		// option codes: 1 = this event, 2 = all following, 3 = all
		int[] scopes = null;
		
		// The offered scopes depend on the suffix, on tag being null, and on canDelete. For
		// example, a GG event with a null tag that canDelete accepts gets only "all" (scopes {3}).
		// Without canDelete it gets {2, 3}. Every other case starts from "this event" and drops
		// "all following" when canDelete is true.
		if (this.event.memo.endsWith("GG"))
		{
			if (this.event.tag == null)
			{
				if (canDelete(this.event))
				{
					items = new CharSequence[] {activity.getText(StringResourceIds.delete_all)};
					scopes = new int[] {3};
				}
				else
				{
					items = new CharSequence[] {activity.getText(StringResourceIds.delete_all_following), 
							activity.getText(StringResourceIds.delete_all)};
					scopes = new int[] {2, 
							3};
				}
			}
			else
			{
				if (canDelete(this.event))
				{
					items = new CharSequence[] {activity.getText(StringResourceIds.delete_event),
							activity.getText(StringResourceIds.delete_all)};
					scopes = new int[] {1, 
							3};
				}
				else
				{
					items = new CharSequence[] {activity.getText(StringResourceIds.delete_event),
							activity.getText(StringResourceIds.delete_all_following), 
							activity.getText(StringResourceIds.delete_all)};
					scopes = new int[] {1, 
							2, 
							3};
				}
			}
		}
		else
		{
			if (canDelete(this.event))
			{
				items = new CharSequence[] {activity.getText(StringResourceIds.delete_event),
						activity.getText(StringResourceIds.delete_all)};
				scopes = new int[] {1, 
						3};
			}
			else
			{
				items = new CharSequence[] {activity.getText(StringResourceIds.delete_event),
						activity.getText(StringResourceIds.delete_all_following), 
						activity.getText(StringResourceIds.delete_all)};
				scopes = new int[] {1, 
						2, 
						3};
			}
		}

		// Finds the row whose scope equals the requested option. For example, option 2 against
		// scopes {1, 3} is not found, so defaultSelection stays -1 and no row is checked.
		int defaultSelection = -1;
		for(int ix=0, len = scopes.length;ix<len;++ix){
			if(scopes[ix]==selectedOption){
				defaultSelection = ix;
				break;
			}
		}
		
		AlertDialog.Builder builder = BradadexStaticData.createAlertDialog(activity, StringResourceIds.delete_title);
		builder.setSingleChoiceItems(items, defaultSelection, new ChoiceClickListener(this, scopes));
		builder.setPositiveButton(android.R.string.ok, choiceOkListener);
		builder.setNegativeButton(android.R.string.cancel, null);
		// The OK button can only be looked up once the dialog has been shown, so show() comes
		// before the disable step.
		AlertDialog alert = builder.show(); 
		
		if(defaultSelection == -1){//if no checked item Button should be disabled
			Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
			okButton.setEnabled(false);
		}
		// Assigned after show(); ChoiceClickListener reads owner.dialog, which works because taps
		// can only arrive after this method returns.
		this.dialog = alert;
	}

	/**
	 * Applies the chosen scope through the data-store call that matches the event's dateKind.
	 */
	void deleteWithScope(int scope) {

		// Kinds 1 and 3 further branch on the memo suffix; kinds 4 and 8 use local-task calls
		// whatever the suffix. Any other kind changes no data.
		switch(event.dateKind)
		{
		case 1:
		case 3:
			if(event.memo.endsWith("CA")){
				dataStore.applyLocalTaskChange(event, scope);
			}else if(event.memo.endsWith("GG")){
				dataStore.applyGoogleEventChange(event, scope);
			}
			break;
		case 4:
			dataStore.updateLocalTaskField(event, scope);
			break;
		
		case 8:
			dataStore.modifyLocalTask(event, scope);

			break;
		}
		
		// Runs for every dateKind, including ones the switch ignored, so the activity always
		// closes after a choice.
		BaseActivity.requestDataTypeSync(activity.getBaseContext(), 255);
		activity.finish();
	}

}
