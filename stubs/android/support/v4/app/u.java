// Stand-in for the support library's FragmentManager under its obfuscated name `u`, over
// android.app.FragmentManager. FragmentManager (the real name) is the same class and extends it.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class u {
	final android.app.FragmentManager platform;

	u(android.app.FragmentManager platform) {
		this.platform = platform;
	}

	/** beginTransaction */
	public FragmentTransaction a() {
		return new FragmentTransaction(platform.beginTransaction());
	}

	/** findFragmentByTag: only support fragments are seen. */
	public Fragment a(String tag) {
		android.app.Fragment f = platform.findFragmentByTag(tag);
		return f instanceof Fragment ? (Fragment) f : null;
	}

	/** getFragments: the support fragments added, in order. */
	public List<Fragment> c() {
		List<Fragment> list = new ArrayList<Fragment>();
		for (android.app.Fragment f : platform.getFragments()) {
			if (f instanceof Fragment) {
				list.add((Fragment) f);
			}
		}
		return list;
	}
}
