// Stand-in for the support library's android.support.v7.app.ActionBar (real name; the obfuscated
// name `a` holds the members). Wraps the platform android.app.ActionBar.
package android.support.v7.app;

public class ActionBar extends a {
	ActionBar(android.app.ActionBar platform) {
		super(platform);
	}
}
