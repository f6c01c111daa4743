/*
 * Abstract fragment base that keeps its own static copy of eighteen text sizes and scales them by
 * stored user multipliers. It also builds a fixed default color scheme and marks its host before
 * intents are started. a(Bundle) loads the sizes while thumbSubtitleSize1 is still 0, and
 * applyTextSizeSetting reloads them and then multiplies. The override of a(int, boolean, int)
 * loads the animation set by setAnimation. The object from k() is cast to AdBannerActivity, so the
 * intent overrides need such a host.
 */
package com.quavilia.android.caros2diarylib;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quavilia.android.calendar.ViewConfig;
import com.quavilia.android.plannerbasedef.PrefsHelper;

import java.util.HashMap;
import android.content.Intent;

public abstract class TextSizeFragment extends BaseFragment {
	// text size fields
	public static float thumbSubtitleSize1 = 0;
	public static float thumbContentSize1 = 13.0f;
	public static float thumbContentSize2 = 13.0f;
	public static float thumbSubtitleSize2 = 13.0f;
	public static float thumbContentSize3 = 13.0f;
	public static float thumbContentSize4 = 13.0f;
	public static float thumbSubtitleSize3 = 13.0f;
	public static float thumbContentSize5 = 13.0f;
	public static float thumbContentSize6 = 13.0f;
	
	public static float listSubtitleSize1 = 13.0f;
	public static float listContentSize1 = 13.0f;
	public static float listContentSize2 = 13.0f;
	public static float listSubtitleSize2 = 13.0f;
	public static float listContentSize3 = 13.0f;
	public static float listContentSize4 = 13.0f;
	public static float listSubtitleSize3 = 13.0f;	
	public static float listContentSize5 = 13.0f;
	public static float listContentSize6 = 13.0f;	
	
	public final String fragmentTag = "FragmentCommon";
		
	public boolean enterAnimate = true;
	public boolean exitAnimate = true;
	protected int animationResId = 0; // default
	protected boolean animationEnabled = false;
	
	protected HashMap itemCache = new HashMap();
	
	/**
	 * Each call returns a separate ViewConfig with every listed color field set to a constant, so
	 * changes to one result do not affect another.
	 */
	public ViewConfig buildColorTheme(){
		ViewConfig scheme = new ViewConfig();
  	
  	scheme.lineColor = 0xFFC1C1C1;
  	scheme.backgroundColor = 0xFFFFFFFF;
  	scheme.titleSubtitleBg = 0xFF84B1CC;
  	scheme.titleSubtitleText = 0xFF101010;
  	scheme.titleContentBg = 0xFFF5F4F4;  	
  	scheme.titleContentText1 = 0xFF101010;
  	scheme.titleContentGraphic1 = 0xFF6ABFEF;
  	scheme.titleContentText2 = 0xFF787878;
  	scheme.monthcellSubtitleBg = 0xFFC1D1DB;
  	scheme.monthcellSubtitleText = 0xFF101010;
  	scheme.monthcellContentBg = 0xFFF8F8F8;
  	scheme.monthcellContentText1 = 0xFF101010;
  	scheme.monthcellContentGraphic1 = 0xFF505050;
  	scheme.monthcellContentText2 = 0xFF787878;
  	scheme.weekcellSubtitleBg = 0xFFC1D1DB;
  	scheme.weekcellSubtitleText = 0xFF101010;
  	scheme.weekcellContentBg = 0xFFF8F8F8;
  	scheme.weekcellContentText1 = 0xFF101010;
  	scheme.weekcellContentGraphic1 = 0xFF505050;
  	scheme.weekcellContentText2 = 0xFF787878;
  	scheme.taskcellSubtitleBg = 0xFFC1D1DB;
  	scheme.taskcellSubtitleText = 0xFF101010;
  	scheme.taskcellContentBg = 0xFFF8F8F8;
  	
  	scheme.taskcellContentText1 = 0xFF101010;
  	scheme.taskcellContentGraphic1 = 0xFF505050;
  	scheme.taskcellContentText2 = 0xFF787878;
  	scheme.daycellSubtitleBg = 0xFFE0E0E0;
  	scheme.daycellSubtitleText = 0xFF101010;
  	scheme.daycellContentBg = 0xFFF8F8F8;
  	
  	scheme.daycellContentText1 = 0xFF101010;
  	scheme.daycellContentGraphic1 = 0xFF505050;
  	scheme.daycellContentText2 = 0xFF787878;
  	scheme.daycellSundaySubtitleBg = 0xFFE0E0E0;
  	scheme.daycellSundaySubtitleText = 0xFFDA0414;
  	scheme.daycellSundayContentBg = 0xFFFFFFFF;
  	
  	scheme.daycellSundayContentText1 = 0xFF101010;
  	scheme.daycellSundayContentGraphic1 = 0xFFDA0414;
  	scheme.daycellSundayContentText2 = 0xFF787878;
  	scheme.daycellSaturdaySubtitleBg = 0xFFE0E0E0;
  	scheme.daycellSaturdaySubtitleText = 0xFF0244AB;
  	scheme.daycellSaturdayContentBg = 0xFFFFFFFF;
  	
  	scheme.daycellSaturdayContentText1 = 0xFF101010;
  	scheme.daycellSaturdayContentGraphic1 = 0xFF0244AB;
  	scheme.daycellSaturdayContentText2 = 0xFF787878;
  	
  	scheme.daycellTodaySubtitleBg = 0xFFC4C4E3;  	
  	scheme.daycellTodaySubtitleText = 0xE3FF0000;
  	scheme.daycellTodayContentBg = 0xFFFFFFFF;
  
  	scheme.daycellTodayContentText1 = 0xFF101010;
  	scheme.daycellTodayContentGraphic1 = 0xFF101010;
  	scheme.daycellTodayContentText2 = 0xFFFF7855;
  
  	scheme.daycellSelectedDaySubtitleBg = 0xFFC4C4E5;
  	scheme.daycellSelectedDaySubtitleText = 0xCF0000FF;	
  	scheme.daycellSelectedDayContentBg = 0xFFFFFFFF;
  
  	scheme.daycellSelectedDayContentText1 = 0xFF101010;
  	scheme.daycellSelectedDayContentGraphic1 = 0xFF101010;
  	scheme.daycellSelectedDayContentText2 = 0xFF787878;
  	
  	return scheme;
	}


	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		// These statics are shared by all instances and are separate from BaseActivity's fields of
		// the same names.
		if (thumbSubtitleSize1 == 0){
    	loadTextSizes();
    }
	}
	
	/**
	 * Always overwrites all eighteen sizes with unscaled resource values, which keeps repeated
	 * scaling from compounding. A 14 with multiplier 1.5 becomes 21 on every call, not 21 and then
	 * 31.5.
	 */
	protected void loadTextSizes(){
		Resources res = l();
    thumbSubtitleSize1 = res.getDimension(DimenIds.thumbnail_view_subtitle_text);
    thumbContentSize1 = res.getDimension(DimenIds.thumbnail_view_content_text);
    thumbContentSize2 = res.getDimension(DimenIds.thumbnail_view_content_text);
    thumbSubtitleSize2 = res.getDimension(DimenIds.thumbnail_view_subtitle_text);
    thumbContentSize3 = res.getDimension(DimenIds.thumbnail_view_content_text);
    thumbContentSize4 = res.getDimension(DimenIds.thumbnail_view_content_text);
    thumbSubtitleSize3 = res.getDimension(DimenIds.thumbnail_view_subtitle_text);
    thumbContentSize5 = res.getDimension(DimenIds.thumbnail_view_content_text);
    thumbContentSize6 = res.getDimension(DimenIds.thumbnail_view_content_text);

    listSubtitleSize1 = res.getDimension(DimenIds.list_view_subtitle_text);
    listContentSize1 = res.getDimension(DimenIds.list_view_content_text);
    listContentSize2 = res.getDimension(DimenIds.list_view_content_text);
    listSubtitleSize2 = res.getDimension(DimenIds.list_view_subtitle_text);
    listContentSize3 = res.getDimension(DimenIds.list_view_content_text);
    listContentSize4 = res.getDimension(DimenIds.list_view_content_text);
    listSubtitleSize3 = res.getDimension(DimenIds.list_view_subtitle_text);	
    listContentSize5 = res.getDimension(DimenIds.list_view_content_text);
    listContentSize6 = res.getDimension(DimenIds.list_view_content_text);
	}
	
	protected void applyTextSizeSetting() {
		loadTextSizes();
		
		//Display_TextSize
		SharedPreferences prefs = PrefsHelper
				.getPrefs(k());
		
		// A missing key gives "1.0". Values outside 0.5 to 2.0 fall back to 1.0, so "3" becomes
		// 1.0 while "0.8" is kept. Text that is not a number makes Float.parseFloat throw
		// NumberFormatException, which is not caught here.
		float multiplier = Float.parseFloat(prefs.getString("Display_TextSize", "1.0"));
		if (multiplier < 0.5f || multiplier > 2.0f) {
			multiplier = 1.0f;
		}
		// This multiplier scales only the nine thumbnail sizes.
		thumbSubtitleSize1 *= multiplier;
    thumbContentSize1 *= multiplier;
    thumbContentSize2 *= multiplier;
    thumbSubtitleSize2 *= multiplier;
    thumbContentSize3 *= multiplier;
    thumbContentSize4 *= multiplier;
    thumbSubtitleSize3 *= multiplier;
    thumbContentSize5 *= multiplier;
    thumbContentSize6 *= multiplier;
    
    // Range-checked like the first multiplier, but applied only to listSubtitleSize3,
    // listContentSize5 and listContentSize6; the other six list sizes keep their resource values.
    float tl_multiplier = Float.parseFloat(prefs.getString("Display_ListView_TextSize", "1.0"));
		if (tl_multiplier < 0.5f || tl_multiplier > 2.0f) {
			tl_multiplier = 1.0f;
		}
    listSubtitleSize3 *= tl_multiplier;	
    listContentSize5 *= tl_multiplier;
    listContentSize6 *= tl_multiplier;
	}

	@Override
	public void x() {
		super.x();
	}
	
	@Override
	public void w() {
		super.w();
	}

	@Override
	public View a(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return super.a(inflater, container, savedInstanceState);
	}

	@Override
	public void g() {
		super.g();
	}

	@Override
	public void d() {
		super.d();
	}

	@Override
	public void e() {
		super.e();
	}

	@Override
	public void f() {
		super.f();
	}

	/**
	 * Empty hooks that subclasses may override.
	 */
	public void onShown() {		
	}
	
	/**
	 * Host broadcast: the data was refreshed (BaseActivity.requestSync). Fragments that show
	 * data redraw or reload here.
	 */
	public void onRefreshed() {
	}
	
	public void loadData() {
	}
	public abstract void setupViews();
	public abstract void onPlanUpdated(int syncCount);
	
	protected ViewConfig themeColors = new ViewConfig();
	
	/**
	 * The host is marked before super.a runs, so the onPause that follows keeps the app unlocked.
	 * A host that is not an AdBannerActivity throws ClassCastException before anything starts.
	 */
	@Override
	public void a(Intent intent){
		((AdBannerActivity)k()).markExternalLaunch();
		super.a(intent);
	}
	
	/**
	 * Same marking as the single-argument version, for requests that carry a requestCode.
	 */
	@Override
	public void a(Intent intent, int requestCode){
		((AdBannerActivity)k()).markExternalLaunch();
		super.a(intent,requestCode);
	}
	
	/**
	 * Only animationResId is read by a(int, boolean, int); animationEnabled is stored but not
	 * checked there.
	 */
	public void setAnimation(boolean enabled, int id) {
		animationEnabled = enabled;
		animationResId = id;
	}
	
	@Override
	public Animation a(int transit, boolean enter,
			int nextAnim) {
		Animation anim = null;
		// With the default id 0, null is returned. Otherwise a new Animation is loaded on every
		// call, whatever the transit, enter and nextAnim values.
		if (animationResId == 0){
			return null;
		}
		
		anim = AnimationUtils.loadAnimation(
				k(), animationResId);
		
		anim.setAnimationListener(new FragmentAnimationListener(this));
		
		return anim;
	}
}
