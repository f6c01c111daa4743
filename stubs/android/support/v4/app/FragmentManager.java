// Stand-in for the support library's android.support.v4.app.FragmentManager, over
// android.app.FragmentManager.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
	final android.app.FragmentManager platform;

	FragmentManager(android.app.FragmentManager platform) {
		this.platform = platform;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(platform.beginTransaction());
	}

	/** Only support fragments are seen. */
	public Fragment findFragmentByTag(String tag) {
		android.app.Fragment f = platform.findFragmentByTag(tag);
		return f instanceof Fragment ? (Fragment) f : null;
	}

	/** The support fragments added, in order. */
	public List<Fragment> getFragments() {
		List<Fragment> list = new ArrayList<Fragment>();
		for (android.app.Fragment f : platform.getFragments()) {
			if (f instanceof Fragment) {
				list.add((Fragment) f);
			}
		}
		return list;
	}
}
