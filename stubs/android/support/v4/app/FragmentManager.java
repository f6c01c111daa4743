// Stand-in for the support library's android.support.v4.app.FragmentManager (real name; the
// obfuscated name `u` holds the members). Wraps android.app.FragmentManager.
package android.support.v4.app;

import java.util.List;

public class FragmentManager extends u {
	FragmentManager(android.app.FragmentManager platform) {
		super(platform);
	}

	public FragmentTransaction beginTransaction() {
		return a();
	}

	public List<Fragment> getFragments() {
		return c();
	}
}
