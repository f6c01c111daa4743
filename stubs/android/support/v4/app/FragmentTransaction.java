// Stand-in for the support library's android.support.v4.app.FragmentTransaction (real name; the
// obfuscated name `ag` holds the members). Wraps android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction extends ag {
	FragmentTransaction(android.app.FragmentTransaction platform) {
		super(platform);
	}
}
