// Stand-in for the support library's AppCompatActivity under its obfuscated name `f`: a support
// FragmentActivity whose action bar (g()) wraps the platform action bar of the activity's theme.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class f extends FragmentActivity {
	private ActionBar actionBar;

	/** getSupportActionBar: null when the theme has no action bar. */
	public ActionBar g() {
		if (actionBar == null && getActionBar() != null) {
			actionBar = new ActionBar(getActionBar());
		}
		return actionBar;
	}

	public ActionBar getSupportActionBar() {
		return g();
	}
}
