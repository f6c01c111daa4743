// Stand-in for a support-library preference fragment under its obfuscated name
// `android.support.v4.e.a`: a support Fragment that shows an android.preference screen, handing
// the work on to android.preference.PreferenceManager / PreferenceScreen.
package android.support.v4.e;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Method;

public class a extends Fragment {
	private static final int FIRST_REQUEST_CODE = 100;
	private PreferenceManager preferenceManager;
	private PreferenceScreen screen;

	/** getPreferenceManager */
	public PreferenceManager a() {
		if (preferenceManager == null) {
			preferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
		}
		return preferenceManager;
	}

	public PreferenceManager getPreferenceManager() {
		return a();
	}

	/** addPreferencesFromResource */
	public void b(int xmlResId) {
		screen = a().inflateFromResource(getActivity(), xmlResId, screen);
		// The manager finds preferences through its screen (android:dependency needs it); its
		// setter is hidden.
		try {
			Method setPreferences = PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
			setPreferences.setAccessible(true);
			setPreferences.invoke(a(), screen);
		} catch (Exception ex) {
			// dependencies then stay unresolved
		}
		bindPreferences();
	}

	public void addPreferencesFromResource(int xmlResId) {
		b(xmlResId);
	}

	/** findPreference */
	public Preference a(CharSequence key) {
		return screen == null ? null : screen.findPreference(key);
	}

	public Preference findPreference(CharSequence key) {
		return a(key);
	}

	/** The plain preference list; subclasses with their own layout return that instead. */
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindPreferences();
	}

	/** Hands a result to the preferences of the screen that wait for one (the ringtone picker), then to a(int,int,Intent). */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (screen != null) {
			dispatchResult(screen, requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private static boolean dispatchResult(PreferenceGroup group, int requestCode, int resultCode, Intent data) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (p instanceof PreferenceManager.OnActivityResultListener
					&& ((PreferenceManager.OnActivityResultListener) p).onActivityResult(requestCode, resultCode, data)) {
				return true;
			}
			if (p instanceof PreferenceGroup && dispatchResult((PreferenceGroup) p, requestCode, resultCode, data)) {
				return true;
			}
		}
		return false;
	}

	private void bindPreferences() {
		View list = getView() == null ? null : getView().findViewById(android.R.id.list);
		if (screen != null && list instanceof ListView) {
			screen.bind((ListView) list);
		}
	}
}
