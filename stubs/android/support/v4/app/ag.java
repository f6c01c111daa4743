// Stand-in for the support library's FragmentTransaction under its obfuscated name `ag`, over
// android.app.FragmentTransaction. FragmentTransaction (the real name) extends it.
package android.support.v4.app;

public class ag {
	final android.app.FragmentTransaction platform;
	private int enterAnim;
	private int exitAnim;

	ag(android.app.FragmentTransaction platform) {
		this.platform = platform;
	}

	/** add(containerViewId, fragment, tag) */
	public FragmentTransaction a(int containerViewId, Fragment fragment, String tag) {
		fragment.nextAnim = enterAnim;
		platform.add(containerViewId, fragment, tag);
		return (FragmentTransaction) this;
	}

	/** remove */
	public FragmentTransaction a(Fragment fragment) {
		fragment.nextAnim = exitAnim;
		platform.remove(fragment);
		return (FragmentTransaction) this;
	}

	/** hide */
	public FragmentTransaction b(Fragment fragment) {
		fragment.nextAnim = exitAnim;
		platform.hide(fragment);
		return (FragmentTransaction) this;
	}

	/** show */
	public FragmentTransaction c(Fragment fragment) {
		fragment.nextAnim = enterAnim;
		platform.show(fragment);
		return (FragmentTransaction) this;
	}

	/**
	 * setCustomAnimations(enter, exit). The ids are view animations (res/anim), which the platform
	 * manager can't load as Animators, so each fragment plays its own (see Fragment.onCreateAnimator).
	 */
	public FragmentTransaction a(int enter, int exit) {
		enterAnim = enter;
		exitAnim = exit;
		return (FragmentTransaction) this;
	}

	/** commit */
	public int b() {
		return platform.commit();
	}

	/** commitAllowingStateLoss */
	public int c() {
		return platform.commitAllowingStateLoss();
	}
}
