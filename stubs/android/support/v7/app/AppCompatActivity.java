// Stand-in for the support library's android.support.v7.app.AppCompatActivity: a support
// FragmentActivity whose action bar wraps the platform action bar of the activity's theme.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
	private ActionBar actionBar;

	/** null when the theme has no action bar. */
	public ActionBar getSupportActionBar() {
		if (actionBar == null && getActionBar() != null) {
			actionBar = new ActionBar(getActionBar());
		}
		return actionBar;
	}
}
