// Stand-in for the support-v4 preference fragment android.support.v4.preference.PreferenceFragment
// (shipped obfuscated as `android.support.v4.e.a`): a support Fragment that shows an
// android.preference screen, handing the work on to android.preference.PreferenceManager /
// PreferenceScreen.
package android.support.v4.preference;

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

public class PreferenceFragment extends Fragment {
	private static final int FIRST_REQUEST_CODE = 100;
	private PreferenceManager preferenceManager;
	private PreferenceScreen screen;

	public PreferenceManager getPreferenceManager() {
		if (preferenceManager == null) {
			preferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
		}
		return preferenceManager;
	}

	public void addPreferencesFromResource(int xmlResId) {
		screen = getPreferenceManager().inflateFromResource(getActivity(), xmlResId, screen);
		// The manager finds preferences through its screen (android:dependency needs it); its
		// setter is hidden.
		try {
			Method setPreferences = PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
			setPreferences.setAccessible(true);
			setPreferences.invoke(getPreferenceManager(), screen);
		} catch (Exception ex) {
			// dependencies then stay unresolved
		}
		bindPreferences();
	}

	public Preference findPreference(CharSequence key) {
		return screen == null ? null : screen.findPreference(key);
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
