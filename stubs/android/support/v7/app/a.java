// Stand-in for the support library's ActionBar under its obfuscated name `a`, over the platform
// android.app.ActionBar. ActionBar (the real name) extends it.
package android.support.v7.app;

import android.view.View;

public class a {
	final android.app.ActionBar platform;

	a(android.app.ActionBar platform) {
		this.platform = platform;
	}

	/** setDisplayOptions(options, mask) */
	public void a(int options, int mask) { platform.setDisplayOptions(options, mask); }
	/** setCustomView */
	public void a(View view) { platform.setCustomView(view); }
	/** setTitle(resId) */
	public void a(int resId) { platform.setTitle(resId); }
	/** setTitle(text) */
	public void a(CharSequence title) { platform.setTitle(title); }
	/** setNavigationMode */
	public void b(int mode) { platform.setNavigationMode(mode); }
	/** setDisplayShowHomeEnabled */
	public void a(boolean show) { platform.setDisplayShowHomeEnabled(show); }
	/** setDisplayHomeAsUpEnabled */
	public void b(boolean up) { platform.setDisplayHomeAsUpEnabled(up); }
	/** setDisplayShowTitleEnabled */
	public void c(boolean show) { platform.setDisplayShowTitleEnabled(show); }
	/** setDisplayShowCustomEnabled */
	public void d(boolean show) { platform.setDisplayShowCustomEnabled(show); }
	/** setHomeButtonEnabled */
	public void e(boolean enabled) { platform.setHomeButtonEnabled(enabled); }
}
