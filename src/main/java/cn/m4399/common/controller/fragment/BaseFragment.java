/*
 * Base dialog fragment that runs the subclass's initFragment hook during onCreate and holds shared
 * state for subclasses: arguments, schema type, host controller, parent fragment and root view.
 * The host is injected through setController and cleared on destroy.
 */
package cn.m4399.common.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import cn.m4399.common.controller.FragmentHost;

public abstract class BaseFragment extends DialogFragment {
	protected Bundle arguments;
	protected int schemaType;

	protected FragmentHost controller;
	protected BaseFragment parentFragment;
	protected View rootView;

	protected abstract void initFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so subclasses can read getArguments() here before any view is
		// created.
		initFragment();
	}

	public void setController(FragmentHost controller) {
		this.controller = controller;
	}

	public void setParentFragment(BaseFragment parentFragment) {
		this.parentFragment = parentFragment;
	}

	// do nothing in Base fragment,it will do something when subclass override
	// this
	// method.
	public void onUserCancel() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the host here means later callbacks must check for null, as
		// WebViewFragment.showNetworkError does.
		controller = null;
	}
}
