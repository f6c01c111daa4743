// Stand-in for the support library's android.support.v4.app.FragmentTransaction, over
// android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
	final android.app.FragmentTransaction platform;
	private int enterAnim;
	private int exitAnim;

	FragmentTransaction(android.app.FragmentTransaction platform) {
		this.platform = platform;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		fragment.nextAnim = enterAnim;
		platform.add(containerViewId, fragment, tag);
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		fragment.nextAnim = exitAnim;
		platform.remove(fragment);
		return this;
	}

	public FragmentTransaction hide(Fragment fragment) {
		fragment.nextAnim = exitAnim;
		platform.hide(fragment);
		return this;
	}

	public FragmentTransaction show(Fragment fragment) {
		fragment.nextAnim = enterAnim;
		platform.show(fragment);
		return this;
	}

	/**
	 * The ids are view animations (res/anim), which the platform manager can't load as Animators,
	 * so each fragment plays its own (see Fragment.onCreateAnimator).
	 */
	public FragmentTransaction setCustomAnimations(int enter, int exit) {
		enterAnim = enter;
		exitAnim = exit;
		return this;
	}

	public int commit() {
		return platform.commit();
	}

	public int commitAllowingStateLoss() {
		return platform.commitAllowingStateLoss();
	}
}
