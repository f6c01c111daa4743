// Stand-in for the support library's android.support.v7.app.ActionBar, over the platform
// android.app.ActionBar.
package android.support.v7.app;

import android.view.View;

/**
 * Concrete here, forwarding each call to the platform bar; the support ActionBar is abstract and
 * has many more methods.
 */
public class ActionBar {
	final android.app.ActionBar platform;

	ActionBar(android.app.ActionBar platform) {
		this.platform = platform;
	}

	public void setDisplayOptions(int options, int mask) { platform.setDisplayOptions(options, mask); }
	public void setCustomView(View view) { platform.setCustomView(view); }
	public void setTitle(int resId) { platform.setTitle(resId); }
	public void setTitle(CharSequence title) { platform.setTitle(title); }
	public void setNavigationMode(int mode) { platform.setNavigationMode(mode); }
	public void setDisplayShowHomeEnabled(boolean show) { platform.setDisplayShowHomeEnabled(show); }
	public void setDisplayHomeAsUpEnabled(boolean up) { platform.setDisplayHomeAsUpEnabled(up); }
	public void setDisplayShowTitleEnabled(boolean show) { platform.setDisplayShowTitleEnabled(show); }
	public void setDisplayShowCustomEnabled(boolean show) { platform.setDisplayShowCustomEnabled(show); }
	public void setHomeButtonEnabled(boolean enabled) { platform.setHomeButtonEnabled(enabled); }
}
