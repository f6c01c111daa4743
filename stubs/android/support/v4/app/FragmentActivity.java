// Stand-in for the support library's android.support.v4.app.FragmentActivity: a platform Activity
// whose support FragmentManager wraps the platform one.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private FragmentManager fragments;

	public FragmentManager getSupportFragmentManager() {
		if (fragments == null) {
			fragments = new FragmentManager(getFragmentManager());
		}
		return fragments;
	}
}
