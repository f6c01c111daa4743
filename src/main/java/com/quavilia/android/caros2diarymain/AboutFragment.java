/*
 * Builds the About screen: onCreateView inflates the layout, writes the package's version name
 * into the version field, keeps the Android ID title and value views, and attaches click listeners
 * to the version text and the two buttons, each listener given this fragment. openStore and
 * sendFeedbackEmail start outside activities: one views the package's store listing and one
 * composes a mail with device and version details. The change and refresh hooks from the base
 * class do nothing here.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavilia.android.caros2diarylib.R;
import com.quavilia.android.calendar.AppUtils;

/**
 * the Fragment for ABout menu item touched.
 *
 */
public class AboutFragment extends BaseDiaryActivity{

	/**
	 * Looked up in onCreateView, but this class sets no text on them itself.
	 */
	TextView androidIdTitleView;
	TextView androidIdView;
	
	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
	}
	
	/**
	 * Fragment::onCreateView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View root = inflater.inflate(R.layout.about_caros_app, container, false);
		
		TextView tvVersion = (TextView) root.findViewById(R.id.current_version_data);
		// Shows an empty string when the package lookup fails, since getVersionName falls back to
		// "".
		tvVersion.setText(getVersionName());
		
		androidIdTitleView = (TextView) root.findViewById(R.id.android_id_title);
		androidIdView = (TextView) root.findViewById(R.id.android_id_data);

		tvVersion.setOnClickListener(new ToggleClickListener(this));
		
		Button btnReview = (Button) root.findViewById(R.id.review_button);
		btnReview.setOnClickListener(new ButtonClickListener(this));
		
		Button btnReport = (Button) root.findViewById(R.id.report_button);
		btnReport.setOnClickListener(new RefreshClickListener(this));


		return root;
	}

	/**
	 * Reads versionName from the PackageInfo of this app's own package (flags 0, so no extra data
	 * is requested). A NameNotFoundException is logged through AppUtils and the empty default is
	 * returned instead.
	 */
	private String getVersionName(){
		// Get the app's version code and name
		int code = 0;
		String name = "";
		try {
			PackageInfo pi =
					k().getPackageManager().getPackageInfo(k().getPackageName(), 0);
			code = pi.versionCode;
			name = pi.versionName;
		} catch(PackageManager.NameNotFoundException nnfe){
			String msg = String.format( "Exception");
			AppUtils.logError(k(), nnfe, msg );
		}
		return name;
	}

	/**
	 * Returns the device's Settings.Secure ANDROID_ID, or the literal "Unknown" when context is
	 * null or the lookup throws. Every exception is swallowed, so callers never see a failure from
	 * here.
	 */
	String getAndroidId(Context context){
		String retStr = "Unknown";
		try{
			if(context != null){
				retStr   = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
			}
		} catch(Exception ex) {
			// keep the default value
		}
		return retStr;
	}

	final void openStore(){
		// The market: scheme with details?id= opens the listing for this package. startActivity
		// throws ActivityNotFoundException if no installed app handles that scheme.
		String url = "market://details?id=" + k().getPackageName();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}


	final void sendFeedbackEmail(){
		// The body puts model, manufacturer and brand on one line and the OS release with its SDK
		// level on the next, e.g. "Android : 13(SDK:33)".
		String preSelectedSubject = l().getString( R.string.email_title_initial_str);
		String body = "Model : " + android.os.Build.MODEL;
		body += "(Manufacturer:" + android.os.Build.MANUFACTURER;
		body += ",Brand:" + android.os.Build.BRAND + ")\n";
		body += "Android : " + android.os.Build.VERSION.RELEASE;
		body += "(SDK:" + Integer.toString(android.os.Build.VERSION.SDK_INT) + ")\n";
		// The version line is appended only when the package lookup succeeds; on failure the mail
		// is still sent without it.
		try {
			PackageInfo pi =
					k().getPackageManager().getPackageInfo(k().getPackageName(), 0);
			int appVerCode = pi.versionCode;
			body+= "Caros Version : " + pi.versionName + "\n";
		} catch(PackageManager.NameNotFoundException nnfe){
			String msg = String.format( "Exception");
			AppUtils.logError(k(), nnfe, msg );
		}

		final String ownerEmail = "support@app.example";
		Uri uri = Uri.parse("mailto:"+ownerEmail );
		// ACTION_SENDTO with a mailto: URI limits the choice to mail apps. Subject and body travel
		// as intent extras.
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri );
		intent.addCategory( Intent.CATEGORY_DEFAULT );
		intent.putExtra(Intent.EXTRA_SUBJECT, preSelectedSubject);
		intent.putExtra(Intent.EXTRA_TEXT, (body));

		startActivity( intent );
	
	
	}

	/**
	 * The four base-class hooks below are left empty, so change and refresh notices have no effect
	 * on this screen.
	 */
	@Override
	public void checkPendingChanges() {
		
	}

	@Override
	public void handleChange(int updatedDataType) {
		
	}

	@Override
	public void refreshOptions() {
	}
	@Override
	public void onRefreshAction() {
		
	}




}
