// Stand-in for the support library's android.support.v4.app.Fragment (the project calls it with
// obfuscated member names). It is a platform android.app.Fragment; each platform callback hands on
// to the obfuscated method that subclasses override.
package android.support.v4.app;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class Fragment extends android.app.Fragment {
	/** View animation that FragmentTransaction.setCustomAnimations set for this fragment's next change. */
	int nextAnim;

	// platform callbacks -> obfuscated lifecycle methods
	@Override public void onAttach(Activity activity) { super.onAttach(activity); a(activity); }
	@Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); a(savedInstanceState); }
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}
	@Override public void onStart() { super.onStart(); g(); }
	@Override public void onResume() { super.onResume(); v(); }
	@Override public void onPause() { super.onPause(); w(); }
	@Override public void onStop() { super.onStop(); x(); }
	@Override public void onDestroyView() { super.onDestroyView(); d(); }
	@Override public void onDestroy() { super.onDestroy(); e(); }
	@Override public void onDetach() { super.onDetach(); f(); }
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { a(requestCode, resultCode, data); }
	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { a(menu, inflater); }
	@Override public void onPrepareOptionsMenu(Menu menu) { a(menu); }
	@Override public boolean onOptionsItemSelected(MenuItem item) { return a(item); }
	@Override public boolean onContextItemSelected(MenuItem item) { return b(item); }

	/** The support fragment's view animation is played on the view; the platform gets no Animator. */
	@Override public Animator onCreateAnimator(int transit, boolean enter, int nextAnimator) {
		int res = nextAnim;
		nextAnim = 0;
		Animation anim = a(transit, enter, res);
		if (anim == null && res != 0 && getActivity() != null) {
			anim = AnimationUtils.loadAnimation(getActivity(), res);
		}
		// The view animation is only started on the view, and the platform manager gets no
		// Animator, so it does not wait for it. The support FragmentManager keeps a removed view
		// in place until its animation ends.
		if (anim != null && getView() != null) {
			getView().startAnimation(anim);
		}
		return null;
	}

	// overridable lifecycle methods (obfuscated names)
	public void a(Activity activity) {}
	public void a(Bundle savedInstanceState) {}
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
	public Animation a(int transit, boolean enter, int nextAnim) { return null; }
	public void g() {}
	public void v() {}
	public void w() {}
	public void x() {}
	public void d() {}
	public void e() {}
	public void f() {}
	public void a(int requestCode, int resultCode, Intent data) {}
	public void a(Menu menu, MenuInflater inflater) {}
	public void a(Menu menu) {}
	public boolean a(MenuItem item) { return false; }
	public boolean b(MenuItem item) { return false; }

	// accessors (obfuscated names)
	public final FragmentActivity k() { return (FragmentActivity) getActivity(); }
	public final Resources l() { return getResources(); }
	public final String i() { return getTag(); }
	public final Bundle j() { return getArguments(); }
	public void g(Bundle args) { setArguments(args); }
	public final String a(int resId) { return getString(resId); }
	public final FragmentManager m() {
		// Each call makes a new wrapper over the platform manager, whereas the support class
		// returns the same FragmentManager each time.
		return getFragmentManager() == null ? null : new FragmentManager(getFragmentManager());
	}
	public final boolean o() { return isAdded(); }
	public final boolean p() { return isDetached(); }
	public final boolean q() { return isRemoving(); }
	public final boolean r() { return isResumed(); }
	public final boolean s() { return isVisible(); }
	public final View u() { return getView(); }
	public void c(boolean hasMenu) { setHasOptionsMenu(hasMenu); }
	public void a(View view) { registerForContextMenu(view); }
	public void a(Intent intent) { startActivity(intent); }
	public void a(Intent intent, int requestCode) { startActivityForResult(intent, requestCode); }
}
