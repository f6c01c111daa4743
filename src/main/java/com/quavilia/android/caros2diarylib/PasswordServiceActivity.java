/*
 * A four-digit PIN pad that runs one of three flows, chosen by the launching intent's action:
 * confirm (mode 0), first setup (mode 1) or change (mode 2). Each digit tap fills the next of four
 * CircleViews and stores the digit in that circle's tag. The fourth tap joins the tags into a
 * string and posts it to handler, with what set to the mode. The package-visible methods
 * checkPassword, handleNewPassword and handleChangeInput match the three modes. They advance step,
 * compare entries with the stored key or with pendingPassword, and write the two Encrypt_
 * preferences through AdPreferences. On each retry they reset digitCount to 0 and restore the idle
 * color of the circles.
 */
package com.quavilia.android.caros2diarylib;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilia.android.calendar.AdPreferences;
import com.quavilia.android.calendar.PlannerDataManager;
import com.quavilia.android.graphiclib.CircleView;
import com.quavilia.android.plannerbasedef.PrefsHelper;

public class PasswordServiceActivity extends BaseActivity implements OnClickListener {
	/**
	 * Because it is static, the first entry of a setup or change lives outside any one instance.
	 * Setup step 0 and change step 1 overwrite it, and the following confirmation step compares
	 * against it.
	 */
	private static String pendingPassword = "";// Comfirm password
	private PlannerDataManager dataManager;
	private BradadexStaticData bradadexData;
	/**
	 * Becomes true only after a setup whose confirmation matched.
	 */
	boolean passwordSet = false;
	private int mode = 0; // Mode of this password activity 0 : Compare mode. Input password for compare
						// Mode of this password activity 1 : Input mode. Input password for setup Encrypted mode
						// Mode of this password activity 2 : Change mode. Input password for change Encrypted mode
	private int step = 0; // Step of the input sequence within the current mode
	
	/**
	 * Digits entered so far, from 0 to 4. At 4, onClick ignores every tap until a reset puts it
	 * back to 0; clearCircles alone does not do that.
	 */
	private int digitCount = 0;
	/**
	 * Progress dots. Each keeps its digit as its tag until the four are joined into the password.
	 */
	private CircleView[] circles = new CircleView[4];

	private ContentValues intentValues = null;
	
	/**
	 * Receives each completed four-digit entry as msg.obj.
	 */
	Handler handler = new PasswordServiceActivityHandler(PasswordServiceActivity.this);
	
	/**
	 * onCreate compares the intent action with these three strings to choose mode 0, 1 or 2.
	 */
	public static String getConfirmServiceAction() { return "com.quavilia.android.caros2diarylib.PasswordService.PASSWORD_CONFIRM_SERVICE"; }
	public static String getInputServiceAction() { return "com.quavilia.android.caros2diarylib.PasswordService.PASSWORD_INPUT_SERVICE"; }
	public static String getChangeServiceAction() { return "com.quavilia.android.caros2diarylib.PasswordService.PASSWORD_CHANGE_SERVICE"; }

	@Override
	public void onThemeChanged(String theme) {
	}

	@Override
	protected void onDataTypeUpdated(int dataType, int mode) {
	}

	@Override
	protected void onRefreshed(int success) {
	}

	@Override
	protected void onPlanUpdated(int success) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		getActionBar().hide();
		setContentView(R.layout.passwordservice_nature);
		
		dataManager = PlannerDataManager.getInstance(getApplicationContext());
		bradadexData = BradadexStaticData.getInstance(getApplicationContext());
		this.getResources();
		TextView textTitle = (TextView) findViewById(R.id.password_service_texttitle);
		circles[0] = (CircleView) findViewById(R.id.tv_0); 
		circles[1] = (CircleView) findViewById(R.id.tv_1);
		circles[2] = (CircleView) findViewById(R.id.tv_2);
		circles[3] = (CircleView) findViewById(R.id.tv_3);
		
		// Idle color for the dots. Back and clearCircles restore it, while onClick gives an
		// entered digit a different color.
		final int theColor = 0xffaaaaaa;
		circles[0].setCircleColor(theColor);
		circles[1].setCircleColor(theColor);
		circles[2].setCircleColor(theColor);
		circles[3].setCircleColor(theColor);
		
		((LinearLayout) findViewById(R.id.bt_0_container)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.bt_1_container)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.bt_2_container)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.bt_3_container)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.bt_4_container)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.bt_5_container)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.bt_6_container)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.bt_7_container)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.bt_8_container)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.bt_9_container)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.bt_back_container)).setOnClickListener(this);
			
		// Parse the intent
		Intent theIntent = getIntent();
		String callerAction = theIntent.getAction();

		// The launching intent must carry one of the three actions. A null action makes this
		// equals call throw, and any other action leaves mode 0 with no prompt text set.
		if( callerAction.equals(PasswordServiceActivity.getConfirmServiceAction())) {
			this.mode = 0;
			// The "Sequence" extra can start the flow at a later step. It defaults to 0, the first
			// prompt.
			this.step = theIntent.getIntExtra("Sequence", 0);
			this.intentValues = (ContentValues) theIntent.getParcelableExtra("MessageValues");
			resetConfirmPrompt();
			if (intentValues==null) {
			}
			textTitle.setText(R.string.password_service_confirm_title);
		}
		else if( callerAction.equals(PasswordServiceActivity.getChangeServiceAction()) )
		{
			this.mode = 2;
			this.step = theIntent.getIntExtra("Sequence", 0);
			resetChangePrompt();
			textTitle.setText(R.string.password_service_change_title);
		}
		else if( callerAction.equals(PasswordServiceActivity.getInputServiceAction()) )
		{
			// Cleared again here, so a new setup run starts as not set.
			passwordSet = false;
			this.mode = 1;
			this.step = theIntent.getIntExtra("Sequence", 0);
			resetInputPrompt();
			textTitle.setText(R.string.password_service_input_title);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// Taps count only while fewer than four digits are in; this guard also keeps
		// circles[digitCount] inside the array.
		if(digitCount <= 3){
			// Each button container's tag must be a String: either "Back" or the digit that is
			// appended to the password.
			String inputId = (String)v.getTag();
			if(inputId.equals("Back")){
				// Back only recolors the last dot. Its old tag stays, but the next digit
				// overwrites it before the tags are read.
				if(digitCount>0){
					digitCount-=1;
					circles[digitCount].setCircleColor(0xffaaaaaa);
				}
			}else {
				circles[digitCount].setCircleColor(0xfff05050);
				circles[digitCount].setTag(inputId);
				digitCount+=1;
				// For example, taps 7, 0, 4, 1 leave the tags "7", "0", "4", "1", and the loop
				// builds "7041".
				if(digitCount > 3) {
					String password = "";
					int i;
					for(i=0;i<4;i++)
					{
						password += circles[i].getTag();
					}
					// password ready
					switch(this.mode) {
					// Confirm mode posts at once. Setup and change delay delivery by 500 ms, so
					// the fourth filled dot stays on screen for that time.
					case 0: // Password check only mode
						Message msg = handler.obtainMessage();
						msg.what = 0; // Send password
						msg.obj = password;
						handler.sendMessage(msg);
						break;
					case 1:
						msg = handler.obtainMessage();
						msg.what = 1; // Input password
						msg.obj = password;
						handler.sendMessageDelayed(msg, 500);
						break;
					case 2: // Change password mode
						msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = password;
						handler.sendMessageDelayed(msg, 500);
						break;
					}
				}
			}	
		}
	}
	
	/**
	 * reset comfirm prompt
	 */
	private void resetConfirmPrompt() {
		// Only step 0 sets a prompt here. For other steps the text and digitCount stay as they
		// are.
		if(this.step==0) {
			setTitle(R.string.password_service_confirm_title);
			((TextView) findViewById(R.id.user_msg)).setText(R.string.password_confirm_msg);
			digitCount = 0;
		}
	}

	/**
	 * reset Input prompt
	 */
	private void resetInputPrompt() {
		// Step 0 asks for the new PIN, and any later step asks for it again. Both branches let the
		// pad take four new digits.
		if(this.step==0) {
			((TextView) findViewById(R.id.user_msg)).setText(R.string.password_input_msg);
		digitCount = 0;
		}
		else {
			((TextView) findViewById(R.id.user_msg)).setText(R.string.password_input_confirm_msg);
			digitCount = 0;
		}
	}

	/**
	 * reset Change prompt
	 */
	private void resetChangePrompt() {
		// Steps 0, 1 and 2 prompt for the current PIN, the new PIN and its repeat. Any other step
		// changes nothing.
		if(this.step==0) {
			((TextView) findViewById(R.id.user_msg)).setText(R.string.password_change_current_password_msg);
			digitCount = 0;
		}
		else if( this.step==1 ) {
			((TextView) findViewById(R.id.user_msg)).setText(R.string.password_change_new_msg);
			digitCount = 0;
		}
		else if( this.step==2 ) {
			((TextView) findViewById(R.id.user_msg)).setText(R.string.password_change_new_confirm_msg);
			digitCount = 0;
		}
	}
	

	/**
	 * A match with getPasswordKey sets the shared unlocked flag and closes the pad. A miss clears
	 * the pad, shows a toast and shows the confirm prompt again.
	 */
	void checkPassword( String password ) {
		String currentPassword = bradadexData.getPasswordKey(this);
		if(currentPassword.equals(password)) {
			BradadexStaticData.getInstance(getBaseContext()).unlocked = true;
			finish();
		}
		else {
			digitCount = 0;
			final Toast toast = Toast.makeText(this, R.string.confirm_input_password_not_match, Toast.LENGTH_SHORT);
			int[] location = new int[2];
			View userMsg = (View) findViewById(R.id.user_result_msg);
			userMsg.getLocationInWindow(location);
			// The toast sits at half the window y of user_result_msg. For example, a view at y 400
			// puts it 200 px below the top.
			toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, ((location[1])/2));
			toast.show();
			clearCircles();
			resetConfirmPrompt();
		}
	}
	
	private void clearCircles(){
		// Resets colors only. Every caller sets digitCount to 0 itself or through a reset prompt.
		final int theColor = 0xffaaaaaa;
		for( int i=0, theTagSize=circles.length; i<theTagSize; i++){
			circles[i].setCircleColor(theColor);
		}
	}
	
	
	/**
	 * Setup: the first call stores the entry and moves to step 1, and each later call compares
	 * with that stored entry.
	 */
	void handleNewPassword(String password){
		if (step==0){
			step=1;
			pendingPassword=password;
			clearCircles();
			resetInputPrompt();
		}
		else if (password.equals(pendingPassword)) {
			final SharedPreferences.Editor prefsEditor = new AdPreferences(this, PrefsHelper.getPrefs(this)).edit();
			prefsEditor.putString("Encrypt_Ceros_Password", password);
			prefsEditor.putString("Encrypt_Option_Security_Password", "UsePassword");
			prefsEditor.commit();
			BradadexStaticData.getInstance(getBaseContext()).unlocked = true;
			passwordSet = true;
			PlannerDataManager.getInstance(getApplicationContext());
			setResult(BaseActivity.RESULT_OK, new Intent());
			finish();

			final Toast toast = Toast.makeText(this, R.string.input_setup_password, Toast.LENGTH_SHORT);
			int[] location = new int[2];
			View userMsg = (View) findViewById(R.id.user_result_msg);
			userMsg.getLocationInWindow(location);
			toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, ((location[1])/2));
			toast.show();
		}
		else {
			// On a mismatch, the keys are reset to "UseNoPassword" and to the fixed value written
			// here. Step stays 1, so the next entry is again compared with the first entry rather
			// than replacing it.
			digitCount = 0;
			final SharedPreferences.Editor prefsEditor = new AdPreferences(this, PrefsHelper.getPrefs(this)).edit();
			prefsEditor.putString("Encrypt_Option_Security_Password", "UseNoPassword");
			prefsEditor.putString("Encrypt_Ceros_Password", "0123");
			prefsEditor.commit();
			
			final Toast toast = Toast.makeText(this, R.string.input_confirm_password_not_match, Toast.LENGTH_SHORT);
			int[] location = new int[2];
			View userMsg = (View) findViewById(R.id.user_result_msg);
			userMsg.getLocationInWindow(location);
			toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, ((location[1])/2));
			toast.show();
			clearCircles();
			resetInputPrompt();
		}		
	}
	
	/**
	 * Change: step 0 checks the current PIN, step 1 takes the new one and step 2 confirms it. Only
	 * a success at step 2 writes preferences.
	 */
	final void handleChangeInput(final String password) {

		if(step==0){
			String currentPassword = bradadexData.getPasswordKey(this);
			// A wrong current PIN keeps step at 0, so the user must enter it again before going
			// on.
			if ( currentPassword.equals(password) ) {
				step = 1;
				clearCircles();
				resetChangePrompt();
			}
			else {
				digitCount = 0;
				final Toast toast = Toast.makeText(this, R.string.change_input_password_not_match, Toast.LENGTH_SHORT);
				int[] location = new int[2];
				View userMsg = (View) findViewById(R.id.user_result_msg);
				userMsg.getLocationInWindow(location);
				toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, ((location[1])/2));
				toast.show();
				clearCircles();
				resetChangePrompt();
			}
		}
		else if(step==1){
			// Any new PIN is accepted here. It is kept in pendingPassword for the comparison at
			// step 2.
			step = 2;
			pendingPassword = password;
			clearCircles();
			resetChangePrompt();
		}
		else if(step==2){
			// On a mismatch step stays 2, so only the repeat is asked for again, against the same
			// pending value.
			if (password.equals(pendingPassword)){
				BradadexStaticData.getInstance(getBaseContext()).unlocked = true;
				final SharedPreferences.Editor prefsEditor = new AdPreferences(this, PrefsHelper.getPrefs(this)).edit();
				prefsEditor.putString("Encrypt_Ceros_Password", password);
				prefsEditor.putString("Encrypt_Option_Security_Password", "UsePassword");
				prefsEditor.commit();
				final Toast toast = Toast.makeText(this, R.string.change_setup_new_password, Toast.LENGTH_SHORT);
				int[] location = new int[2];
				View userMsg = (View) findViewById(R.id.user_result_msg);
				userMsg.getLocationInWindow(location);
				toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, ((location[1])/2));
				toast.show();
				finish();				
			}
			else {
				digitCount = 0;
				final Toast toast = Toast.makeText(this, R.string.change_confirm_password_not_match, Toast.LENGTH_SHORT);
				int[] location = new int[2];
				View userMsg = (View) findViewById(R.id.user_result_msg);
				userMsg.getLocationInWindow(location);
				toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, ((location[1])/2));
				toast.show();
				clearCircles();
				resetChangePrompt();
			}		
		}
		
	}
	
	@Override
	protected void onPause(){		
		if(this.mode == 1 && !passwordSet) {
			// do nothing regardless of encryption mode
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Confirm mode does not go back to the caller. It opens the home screen with the given
		// flags and finishes, and unlocked is not set.
		if( this.mode == 0 ) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addFlags(329252864);
			startActivity(intent);
			finish();
		}
		else if( this.mode == 1 ) {
			// Setup and change go back in the normal way and show a cancel toast; no preference is
			// written on this path.
			super.onBackPressed();
			final Toast toast = Toast.makeText(this, R.string.input_cancel_password, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if( this.mode==2 ){
			super.onBackPressed();
			final Toast toast = Toast.makeText(this, R.string.change_cancel_password, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} 
		
	}

}
