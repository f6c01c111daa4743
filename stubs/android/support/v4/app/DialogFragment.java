// Stand-in for the support library's android.support.v4.app.DialogFragment: a support Fragment
// that shows its view in a platform Dialog, the way android.app.DialogFragment does.
package android.support.v4.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
	private Dialog dialog;
	private boolean viewDestroyed;
	private boolean dismissed;

	/** Adds this fragment without a container and commits. */
	public int show(FragmentTransaction transaction, String tag) {
		dismissed = false;
		transaction.platform.add(this, tag);
		return transaction.commit();
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (!dismissed) {
			dismissed = true;
			if (getFragmentManager() != null) {
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			}
		}
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		// Always a plain Dialog made here. The support class builds it in onCreateDialog, which
		// this stub lacks, and makes none when showsDialog is false.
		dialog = new Dialog(getActivity());
		viewDestroyed = false;
		return (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		if (view != null) {
			dialog.setContentView(view);
		}
		dialog.setOwnerActivity(getActivity());
		dialog.setOnDismissListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (dialog != null) {
			dialog.hide();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (dialog != null) {
			viewDestroyed = true;
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onDismiss(DialogInterface d) {
		if (!viewDestroyed) {
			dismiss();
		}
	}
}
