/*
 * Runs a four-digit PIN screen in one of three modes chosen by the launching intent's action:
 * confirm the stored password, set a new one, or change it. Each digit tap fills a masked view and
 * keeps the digit in that view's tag. Once four digits are in, the joined string is posted to
 * handler with what set to the mode. verifyPassword, handleInputPassword and handleChangePassword
 * compare the entry with the stored key or with savedPassword, advance step through multi-entry
 * sequences, and reset the digits and prompt. A successful set or change writes the password and
 * the UsePassword option to the preferences and marks BradadexStaticData unlocked.
 */
package com.quavilia.android.caros2diarylib;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilia.android.calendar.AdPreferences;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.plannerbasedef.PrefsHelper;

public class PasswordService extends BaseActivity implements View.OnClickListener {

	private PlannerDataManager dataManager;
	/**
	 * Set only once a new password has been saved in input mode.
	 */
	boolean passwordSet = false;
	/**
	 * 0 is confirm, 1 is input and 2 is change. It is fixed in onCreate from the intent action and
	 * used to route the entered PIN.
	 */
	private int mode = 0;
	/**
	 * Position in the current sequence. Input uses 0 then 1, change uses 0, 1 and 2, and confirm
	 * only shows its prompt at 0.
	 */
	private int step = 0;
	/**
	 * Digits entered so far, from 0 to 4. It stays at 4 after a full entry until a handler or
	 * prompt method resets it.
	 */
	private int digitCount = 0;
	private TextView[] digitViews = new TextView[4];

	private BradadexStaticData bradadex;

	private ContentValues extraValues = null;

	/**
	 * Callers select the mode by launching with one of these three action strings.
	 */
	public static String getConfirmAction() {
		return "com.quavilia.android.caros2diarylib.PasswordService.PASSWORD_CONFIRM_SERVICE";
	}

	public static String getInputAction() {
		return "com.quavilia.android.caros2diarylib.PasswordService.PASSWORD_INPUT_SERVICE";
	}

	public static String getChangeAction() {
		return "com.quavilia.android.caros2diarylib.PasswordService.PASSWORD_CHANGE_SERVICE";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.passwordservice);

		dataManager = PlannerDataManager.getInstance(this
				.getApplicationContext());

		  bradadex = BradadexStaticData.getInstance(this.getApplicationContext());

		final Resources res = getResources();
		final TextView textTitle = (TextView) findViewById(ViewIds.password_service_texttitle);
		digitViews[0] = (TextView) findViewById(ViewIds.tv_0);
		digitViews[1] = (TextView) findViewById(ViewIds.tv_1);
		digitViews[2] = (TextView) findViewById(ViewIds.tv_2);
		digitViews[3] = (TextView) findViewById(ViewIds.tv_3);

		ImageButton[] nums = new ImageButton[10];

		nums[0] = (ImageButton) findViewById(ViewIds.bt_0);
		nums[0].setOnClickListener(this);

		nums[1] = (ImageButton) findViewById(ViewIds.bt_1);
		nums[1].setOnClickListener(this);

		nums[2] = (ImageButton) findViewById(ViewIds.bt_2);
		nums[2].setOnClickListener(this);

		nums[3] = (ImageButton) findViewById(ViewIds.bt_3);
		nums[3].setOnClickListener(this);

		nums[4] = (ImageButton) findViewById(ViewIds.bt_4);
		nums[4].setOnClickListener(this);

		nums[5] = (ImageButton) findViewById(ViewIds.bt_5);
		nums[5].setOnClickListener(this);

		nums[6] = (ImageButton) findViewById(ViewIds.bt_6);
		nums[6].setOnClickListener(this);

		nums[7] = (ImageButton) findViewById(ViewIds.bt_7);
		nums[7].setOnClickListener(this);

		nums[8] = (ImageButton) findViewById(ViewIds.bt_8);
		nums[8].setOnClickListener(this);

		nums[9] = (ImageButton) findViewById(ViewIds.bt_9);
		nums[9].setOnClickListener(this);

		ImageButton bt_back = (ImageButton) findViewById(ViewIds.bt_back);
		bt_back.setOnClickListener(this);

		// get Action
		Intent intent = getIntent();
		String action = intent.getAction();
		// getAction must be non-null here. An action that matches none of the three leaves mode 0
		// with no prompt text set.
		if (action.equals(getConfirmAction())) {
			mode = 0;
			// The Sequence extra sets the starting step and defaults to 0.
			step = intent.getIntExtra("Sequence", 0);

			extraValues = (ContentValues) intent.getParcelableExtra("MessageValues");
			showConfirmPrompt();

			if (extraValues == null) {
			}

			textTitle.setText(StringResourceIds.password_service_confirm_title);
		} else if (action.equals(getChangeAction())) {
			mode = 2;
			step = intent.getIntExtra("Sequence", 0);

			showChangePrompt();
			textTitle.setText(StringResourceIds.password_service_change_title);
		} else if (action.equals(getInputAction())) {
			passwordSet = false;
			mode = 1;
			step = intent.getIntExtra("Sequence", 0);

			showInputPrompt();
			textTitle.setText(StringResourceIds.password_service_input_title);
		}
	}


	@Override
	public void onClick(View v) {
		// The outer test drops taps once four digits are in, so nothing is recorded while an entry
		// is being processed. The labelled break exits early while fewer than four digits exist.
		finish_num:
		if (digitCount <= 3) {
			// Each button's tag must be a String: either Back or the digit that button enters.
			String tag = (String) v.getTag();

			if (tag.equals("Back")) {
				// Back on an empty entry does nothing. Otherwise it blanks the last masked view,
				// and that view's tag keeps the old digit until it is overwritten.
				if (digitCount > 0) {
					digitCount--;
					digitViews[digitCount].setText("");
				}
			} else {
				digitViews[digitCount].setText("*");
				digitViews[digitCount].setTag(tag);

				digitCount++;
				if (digitCount <= 3) break finish_num;
			}

			if (digitCount > 3) {
				String inputPassword = "";

				// The PIN is the four tags in order; for example, taps on 7, 0, 4 and 1 give
				// "7041".
				for (int i = 0; i < 4; i++) {
					final String sTag = (String) digitViews[i].getTag();
					inputPassword += sTag;
				}

				Message msg;

				switch (mode) {
				case 0: // confirm
					// Confirm posts at once, while input and change post after 500 ms. During that
					// delay digitCount stays 4, so further taps are ignored.
					msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = inputPassword;
					handler.sendMessage(msg);
					break;

				case 1: // input
					msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = inputPassword;
					handler.sendMessageDelayed(msg, 500);
					break;

				case 2: // change
					msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = inputPassword;
					handler.sendMessageDelayed(msg, 500);
					break;
				}
			}
		}

	}

	/**
	 * Receives the entered PIN as msg.obj with what equal to the mode.
	 */
	Handler handler = new PasswordServiceHandler(this);

	/**
	 * Only step 0 resets the prompt; at any other step the message and digitCount are left as they
	 * are.
	 */
	private void showConfirmPrompt() {
		if (step == 0) {
			setTitle(StringResourceIds.password_service_confirm_title);

			final TextView user_msg = (TextView) findViewById(ViewIds.user_msg);
			user_msg.setText(StringResourceIds.password_confirm_msg);
			digitCount = 0;
		}
	}

	private void showInputPrompt() {
		if (step == 0) {
			final TextView user_msg = (TextView) findViewById(ViewIds.user_msg);
			user_msg.setText(StringResourceIds.password_input_msg);
			digitCount = 0;
		} else {
			final TextView user_msg = (TextView) findViewById(ViewIds.user_msg);
			user_msg.setText(StringResourceIds.password_input_confirm_msg);
			digitCount = 0;
		}
	}

	private void showChangePrompt() {
		if (step == 0) {
			final TextView user_msg = (TextView) findViewById(ViewIds.user_msg);
			user_msg.setText(StringResourceIds.password_change_current_password_msg);
			digitCount = 0;
		} else if (step == 1) {
			final TextView user_msg = (TextView) findViewById(ViewIds.user_msg);
			user_msg.setText(StringResourceIds.password_change_new_msg);
			digitCount = 0;
		} else if (step == 2) {
			final TextView user_msg = (TextView) findViewById(ViewIds.user_msg);
			user_msg.setText(StringResourceIds.password_change_new_confirm_msg);
			digitCount = 0;
		}
	}

	/**
	 * Static, so the first entry of a set or change sequence is held at class level and shared by
	 * every instance until overwritten.
	 */
	private static String savedPassword = "";

	/**
	 * A match marks the app unlocked and closes the screen. A mismatch resets the entry, shows a
	 * toast and re-shows the confirm prompt.
	 */
	void verifyPassword(String inputPassword) {
		final String password = bradadex.getPasswordKey(this);

		if (password.equals(inputPassword) == true) {
			BradadexStaticData.getInstance(this.getBaseContext()).unlocked = true;
			finish();
		} else {
			digitCount = 0;

			Toast userResult = Toast.makeText(this,
					StringResourceIds.confirm_input_password_not_match, Toast.LENGTH_SHORT);
			final View user_result = (View) findViewById(ViewIds.user_result_msg);
			int[] location = new int[2];

			user_result.getLocationInWindow(location);
			// The toast sits at half the window y of the result view; a view at y 400 puts it 200
			// pixels below the top.
			userResult.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					location[1] / 2);
			userResult.show();

			this.clearDigits();
			showConfirmPrompt();
		}
	}

	/**
	 * Clears only the visible asterisks; the tags stay until the next entry overwrites them.
	 */
	private void clearDigits() {
		final int length = digitViews.length;

		for (int i = 0; i < length; i++)
			digitViews[i].setText("");
	}

	void handleInputPassword(String inputPassword) {
		// Step 0 saves the first entry and asks for it again. Step 1 compares the new entry with
		// that saved value.
		if (step == 0) {
			step = 1;
			savedPassword = inputPassword;

			this.clearDigits();
			showInputPrompt();
		} else {
			if (inputPassword.equals(savedPassword)) {
				// Prepare to save security password.
				AdPreferences pref = new AdPreferences(this, PrefsHelper.getPrefs(this));
				SharedPreferences.Editor editor = pref.edit();

				// The change flow writes the same two keys, so both flows leave the preferences in
				// the same shape.
				editor.putString("Encrypt_Ceros_Password", inputPassword);
				editor.putString("Encrypt_Option_Security_Password", "UsePassword");
				editor.commit();

				// unlocked status
				BradadexStaticData.getInstance(this.getBaseContext()).unlocked = true;
				passwordSet = true;
				PlannerDataManager pdm = PlannerDataManager
						.getInstance(this.getApplicationContext());
				// setResult must come before finish for the caller to receive RESULT_OK.
				setResult(Activity.RESULT_OK, new Intent());
				finish();

				Toast userResult = Toast.makeText(this,
						StringResourceIds.input_setup_password, Toast.LENGTH_SHORT);
				final View user_result = (View) findViewById(ViewIds.user_result_msg);
				int[] location = new int[2];

				user_result.getLocationInWindow(location);
				userResult.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
						location[1] / 2);
				userResult.show();

			} else {
				// On a mismatch the preferences revert to the no-password option, and step stays
				// 1. The next four digits are therefore checked against the same first entry.
				digitCount = 0;
				AdPreferences pref = new AdPreferences(this, PrefsHelper.getPrefs(this));
				SharedPreferences.Editor editor = pref.edit();

				editor.putString("Encrypt_Option_Security_Password", "UseNoPassword");
				editor.putString("Encrypt_Ceros_Password", "0123");
				editor.commit();
				Toast userResult = Toast.makeText(this,
						StringResourceIds.input_confirm_password_not_match, Toast.LENGTH_SHORT);
				final View user_result = (View) findViewById(ViewIds.user_result_msg);
				int[] location = new int[2];

				user_result.getLocationInWindow(location);
				userResult.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
						location[1] / 2);
				userResult.show();

				this.clearDigits();
				showInputPrompt();
			}
		}
	}

	/**
	 * Step 0 checks the current password against the stored key, step 1 saves the new entry, and
	 * step 2 requires it again before saving it. A wrong current password keeps step 0, and a
	 * wrong confirmation keeps step 2 with the same saved entry. Unlike input mode, success here
	 * finishes without setting a result.
	 */
	final void handleChangePassword(String inputPassword) {
		if (step == 0) {
			final String password = bradadex.getPasswordKey(this);

			if (password.equals(inputPassword) == true) {
				step = 1;
				this.clearDigits();
				showChangePrompt();
			} else {
				// Input current password does not match the stored password.
				digitCount = 0;

				Toast userResult = Toast.makeText(this,
						StringResourceIds.change_input_password_not_match, Toast.LENGTH_SHORT);
				final View user_result = (View) findViewById(ViewIds.user_result_msg);
				int[] location = new int[2];

				user_result.getLocationInWindow(location);
				userResult.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
						location[1] / 2);
				userResult.show();

				this.clearDigits();
				showChangePrompt();
			}
		} else if (step == 1) {
			step = 2;
			savedPassword = inputPassword;

			clearDigits();
			showChangePrompt();
		} else if (step == 2) {
			if (inputPassword.equals(savedPassword)) {
				BradadexStaticData.getInstance(this.getBaseContext()).unlocked = true;

				AdPreferences pref = new AdPreferences(this, PrefsHelper.getPrefs(this));
				SharedPreferences.Editor editor = pref.edit();

				editor.putString("Encrypt_Ceros_Password", inputPassword);
				editor.putString("Encrypt_Option_Security_Password", "UsePassword");
				editor.commit();

				Toast userResult = Toast.makeText(this,
						StringResourceIds.change_setup_new_password, Toast.LENGTH_SHORT);
				final View user_result = (View) findViewById(ViewIds.user_result_msg);
				int[] location = new int[2];

				user_result.getLocationInWindow(location);
				userResult.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] / 2);
				userResult.show();

				finish();
			} else {
				// Input confirmed password is not match with previous new
				// password.
				digitCount = 0;

				Toast userResult = Toast.makeText(this,
						StringResourceIds.change_confirm_password_not_match, Toast.LENGTH_SHORT);
				final View user_result = (View) findViewById(ViewIds.user_result_msg);
				int[] location = new int[2];

				user_result.getLocationInWindow(location);
				userResult.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
						location[1] / 2);
				userResult.show();

				clearDigits();
				showChangePrompt();
			}
		}
	}

	@Override
	protected void onPause() {
		if (mode == 1) {
			if (passwordSet == false) {
			}
		}

		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if (mode == 0) {
			//If password service is used for confirmation the process should stop at the home screen.
			Intent activityIntent = new Intent(Intent.ACTION_MAIN);
			activityIntent.addCategory(Intent.CATEGORY_HOME);
			activityIntent.addFlags(329252864);
			this.startActivity(activityIntent);
			finish();
		} else if (mode == 1) {
			super.onBackPressed();

			Toast userResult = Toast.makeText(this,
					StringResourceIds.input_cancel_password, Toast.LENGTH_SHORT);
			userResult.setGravity(Gravity.CENTER, 0, 0);
			userResult.show();
		}

		else if (mode == 2) {
			super.onBackPressed();

			Toast userResult = Toast.makeText(this,
					StringResourceIds.change_cancel_password, Toast.LENGTH_SHORT);
			userResult.setGravity(Gravity.CENTER, 0, 0);
			userResult.show();
		}
	}

	/**
	 * This screen does not react to theme or planner data changes.
	 */
	@Override
	public void onThemeChanged(String theme) {
	}

	@Override
	protected void onDataTypeUpdated(int arg0, int arg1) {
	}

	@Override
	protected void onRefreshed(int event) {
	}

	@Override
	protected void onPlanUpdated(int arg0) {
	}

}
