/*
 * Error page for lost connectivity, shown by BaseActivity as schema 4. The navigation bar
 * dismisses the host, the retry button opens system settings, and tapping the error view or
 * resuming the fragment calls reload. reload checks the network again. Once connected, it re-shows
 * the parent page if that was a web register or web OAuth page; otherwise it restarts from a new
 * RequestConfigFragment with the same arguments. While still offline, it shows either a one-time
 * server error or the no-network view with a toast.
 */
package cn.m4399.operate.controller.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.m4399.common.controller.fragment.BaseFragment;
import cn.m4399.common.helper.NetworkUtil;
import cn.m4399.common.helper.ResourceHelper;
import cn.m4399.common.view.widget.NavigationBarView;
import cn.m4399.common.view.widget.NetworkErrorView;

public class NetworkErrorFragment extends BaseFragment {
    /**
     * A value of 2 makes the next offline reload show the server-error view once and then resets
     * it to 1; any other value shows the no-network view.
     */
    private int errorType = 1;
    private Bundle arguments;
    private Toast toast;
    private NetworkErrorView errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceHelper.getLayoutId("m4399loginsdk_fragment_network_error"), container, false);

        NavigationBarView navigationBar = (NavigationBarView) rootView.findViewById(ResourceHelper
                .getViewId("webview_navigation_bar"));
        navigationBar.setTitle(ResourceHelper.getStringByName("m4399loginsdk_login_network_error"));
        navigationBar.setOnNavigationClickListener(new NavigationBarView.OnNavigationClickListener() {
            @Override
            public void onNavigationClick() {
                controller.dismiss();
            }
        });
        errorView = (NetworkErrorView) rootView.findViewById(ResourceHelper.getViewId("webview_network_error"));
        // 打开网络设置
        errorView.setRetryListener(new View.OnClickListener() {
            public void onClick(View v) {
                openNetworkSettings(NetworkErrorFragment.this);
            }
        });
        // 刷新事件
        errorView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reload();
            }
        });
        // Built once and re-shown on each offline reload; onPause cancels it.
        toast = Toast.makeText(getActivity(),
                ResourceHelper.getStringByName("m4399loginsdk_please_check_network"), Toast.LENGTH_SHORT);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the settings screen checks the network again.
        reload();
    }

    private void reload() {
        if (NetworkUtil.isNetworkConnected()) {
            // Only a web register or web OAuth parent is shown again; any other parent, or none,
            // restarts from config loading.
            if (parentFragment instanceof WebRegisterFragment || parentFragment instanceof WebOauthFragment) {
                // The parent receives this page's arguments, so the schema held here decides what
                // it loads next.
                parentFragment.setArguments(arguments);
                controller.showFragment(parentFragment, 0);
            } else {
                RequestConfigFragment fragment = new RequestConfigFragment();
                fragment.setArguments(arguments);
                controller.showFragment(fragment, 0);
            }
        } else {
            if (errorType == 2) {
                errorView.showServerError();
                errorType = 1;
            } else {
                errorView.showNoNetwork();
                toast.show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
    }

    private void openNetworkSettings(Fragment fragment) {
        // Above API 10 this opens the general settings screen; on API 10 and below it opens the
        // wireless settings screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            fragment.startActivity(new Intent(Settings.ACTION_SETTINGS));
        } else {
            fragment.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }

    }

    @Override
    protected void initFragment() {
        arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when "error_type" is absent, and reload treats 0 like 1.
            errorType = arguments.getInt("error_type");
        }
    }
}
