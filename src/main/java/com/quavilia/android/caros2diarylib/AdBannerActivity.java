/*
 * Base activity that shows a banner ad in the LinearLayout with id ViewIds.adbar and ties the app
 * lock to whether the user is leaving for another screen. The externalLaunch flag is cleared in
 * onCreate, onResume and onConfigurationChanged. It is set by startActivity,
 * startActivityForResult, markExternalLaunch and onBackPressed. onPause reads it and clears
 * BradadexStaticData's unlocked flag only when it is false. Subclasses call initAds once their
 * layout is in place; the AdView it creates is then paused, resumed and destroyed together with
 * the activity.
 */
package com.quavilia.android.caros2diarylib;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quavilia.android.calendar.AppUtils;
import com.quavilia.android.calendar.PlannerDataManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public abstract class AdBannerActivity extends BaseActivity {
	private PlannerDataManager appState = null;
	private boolean externalLaunch = false;
	private boolean adsEnabled = true;
	
	protected AdView adView = null;
	private String  adUnitId = "ca-app-pub-0000000000000000/0000000000";
	private boolean adLoaded = false;
	
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) 
  	{
  	boolean  b_handled = false ;
  	
  	// On LGE devices at API 16 or lower, the menu key is consumed on key down and the options menu
  	// is opened on key up instead. Every other key, and the menu key on other devices, goes to the
  	// superclass.
  	if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT <= 16 
    																				 && Build.MANUFACTURER.compareToIgnoreCase( "LGE" ) == 0)
  		b_handled = true ;
  	else if (!b_handled)
  			b_handled = super.onKeyDown(keyCode,event);
  	
  	return b_handled ;
  	}
  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  	{
  	boolean  b_handled = false ;
  	
  	if (keyCode == KeyEvent.KEYCODE_MENU && Build.VERSION.SDK_INT <= 16 
    																				 && Build.MANUFACTURER.compareToIgnoreCase( "LGE" ) == 0)
  		{
  		b_handled = true ;
  		openOptionsMenu() ;
  		}
  	else if (!b_handled)
  			b_handled = super.onKeyUp(keyCode,event);
  	
  	return b_handled ;
  	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		appState = PlannerDataManager.getInstance(this.getApplicationContext());
		this.externalLaunch = false;
	}
	
	protected void onResume() {
		super.onResume();
		this.externalLaunch = false;
		
		// adView.resume() is skipped only when ads are enabled and showPasswordIfLocked returns true.
		if (!adsEnabled 
								|| !BradadexStaticData.getInstance(this).showPasswordIfLocked(this)) {
			if (adView != null){
				adView.resume();
			}
		}		
	}
	
	/**
	 * Same effect as markExternalLaunch. Code that leaves the activity without going through the
	 * startActivity overrides here calls either one first, so the next onPause does not clear the
	 * unlocked flag.
	 */
	public void prepareForLaunch() {
		this.markExternalLaunch();
	}
	
	public void markExternalLaunch() {
		this.externalLaunch = true;
	}	

	public void setAdsEnabled(boolean enabled) {
		this.adsEnabled = enabled;
	}
	
	protected void onPause() {
		if (adView != null){
			adView.pause();
		}
		// unless another activity was launched from here, the app has to be unlocked again
		if (!externalLaunch) {			
			BradadexStaticData.getInstance(this).unlocked = false;			
		}
		super.onPause();
	}
	
	/**
	 * The flag is set before handing off, so the onPause that follows keeps the app unlocked;
	 * startActivityForResult does the same.
	 */
	public void startActivity(Intent intent) {
		externalLaunch = true;
		super.startActivity(intent);
	}
	
	public void startActivityForResult(Intent intent, int requestCode) {
		externalLaunch = true;
		super.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onBackPressed() {
		// If the superclass throws while going back, the error is logged and the home screen is
		// started in a new task in place of the normal back navigation.
		try {
			super.onBackPressed();
		} catch (Exception ex) {
			AppUtils.logError(this, ex, String.format("Exception onBackPressed"));
			Intent intent = new Intent(Intent.ACTION_MAIN);
		  intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// Set after either path, so the onPause caused by leaving through back does not relock the
		// app.
		this.externalLaunch = true;
	}
	
	@Override
	public void onThemeChanged(String themeName) {
		// nothing needed here, put it in child
	}
	
	@Override
	protected void onDataTypeUpdated(int dataType, int syncCount) {
	}
		
	@Override
	protected void onRefreshed(int syncCount) {		
	}
	
	@Override
	protected void onPlanUpdated(int syncCount) {		
	}
	
	@Override
	protected void onDestroy() {
		if (adView != null){
			adView.destroy();
		}
		releaseResources();
		super.onDestroy();
	}
	
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  	{
  	super.onConfigurationChanged(newConfig);
  	
  	PlannerDataManager  data_mgr = appState; 
  	// A handled configuration change is not a launch, so a pause after it still resets the
  	// app lock.
  	externalLaunch = false;
  	}
  
  private void releaseResources() {
	}
  
  /* ads */
  
  protected void initAds()
  	{
  	// load the banner  	
  	hideAdBar();  // should start out hidden
  	
  	// hideAdBar runs first and nulls adView, so the null check in loadBanner passes and each
  	// initAds call builds a new AdView.
  	loadBanner();
  	}
  
  protected void hideAdBar()
  	{
  	// The layout must contain a LinearLayout with id ViewIds.adbar; otherwise findViewById returns
  	// null and setVisibility throws.
  	LinearLayout   linear_layout = (LinearLayout) findViewById(ViewIds.adbar);
  	
  	linear_layout.setVisibility(LinearLayout.GONE);
  	
  	destroyAd() ;
  	}
  
  protected String getAdUnitId()
  	{
    return adUnitId ;
  	}

  protected void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }
  
  protected void loadBanner()
  	{
  	if (adView == null)
  		{
  	adView = new AdView(this);
  	adView.setAdSize(AdSize.SMART_BANNER);
  	adView.setAdUnitId(getAdUnitId());
    
  	adView.setAdListener(new AdBannerListener(this,this));
  	
  	// Requests from the emulator and from each listed device id are marked as test requests.
  	AdRequest  ad_request = new AdRequest.Builder()
  		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
  		.addTestDevice("E3B4AC1055C79E5DC559E841F0334ABA")
  		.addTestDevice("B3B3FFFC7533A225E98CB34AAC4EB1C7")
  		.addTestDevice("D3D832B2D04D2CE0E38717711E7B3843")
  		.addTestDevice("63132710DF906251AF514DF2DD29BC24")
  		.addTestDevice("768F93341F739DE9CE17C3E1C2BBEC34")  		
  		.build();
  	
  	LinearLayout   linear_layout = (LinearLayout) findViewById(ViewIds.adbar);
  	
  	// Earlier children are removed first. A grey line one dp high is then added above the
  	// full-width banner, the bar is made visible, and only then is the ad requested.
  	linear_layout.removeAllViews();
  	
  	View  top_edge = new View(this);
  	int  height = getResources().getDimensionPixelSize(DimenIds.dimen_1dp);
  	
  	LinearLayout.LayoutParams  edge_params = new LinearLayout.LayoutParams(
  																									LinearLayout.LayoutParams.MATCH_PARENT,height);
  	
  	top_edge.setBackgroundColor(0xffc0c0c0);
  	
  	linear_layout.addView(top_edge,edge_params);
  	
  	LinearLayout.LayoutParams  layout_params = new LinearLayout.LayoutParams(
  																									LinearLayout.LayoutParams.MATCH_PARENT,
  																									LinearLayout.LayoutParams.WRAP_CONTENT);
  	
  	linear_layout.addView(adView,layout_params);
  	
  	linear_layout.setVisibility(LinearLayout.VISIBLE);
  	
  	adView.loadAd(ad_request);
  	}
  	}
  
  private void destroyAd()
  	{
  	if (adView != null)
  		{
  		adView.destroy() ;
  		adView = null;
  		}
  	}
  
}
