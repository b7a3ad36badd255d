/*
 * Contract for an object that shows, dismisses and navigates fragments.
 */
package cn.m4399.common.controller;

import cn.m4399.common.controller.fragment.BaseFragment;

public interface FragmentHost {

	void showFragment(BaseFragment fragment, int typeId);

	void dismiss();

	void onBackPressed();
}
