/*
 * Progress page that fetches the login config and then routes by schema type. For login (1), it
 * shows the game box OAuth page when OAuth is available and the config status is "up", and the web
 * OAuth page otherwise. For register (3), it shows the web register page. A failed fetch shows a
 * toast and dismisses the host. The next page receives these same arguments, so schemaType and
 * arguments must be set before onCreateView starts the fetch.
 */
package cn.m4399.operate.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.m4399.common.Logger;
import cn.m4399.common.controller.fragment.BaseFragment;
import cn.m4399.common.helper.OauthHelper;
import cn.m4399.common.helper.ResourceHelper;
import cn.m4399.common.view.widget.NavigationBarView;
import cn.m4399.operate.auth.LoginCenter;
import cn.m4399.operate.auth.LoginConfig;
import cn.m4399.operate.controller.Schema;

public class RequestConfigFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(ResourceHelper.getLayoutId("m4399_com_dialog_progress"), container, false);

        NavigationBarView navigationBar = (NavigationBarView) rootView
                .findViewById(ResourceHelper.getViewId("webview_navigation_bar"));
        navigationBar.setOnNavigationClickListener(new NavigationBarView.OnNavigationClickListener() {
            @Override
            public void onNavigationClick() {
                controller.dismiss();
            }
        });

        // The config object is shared through LoginCenter, so values parsed here are what
        // WebOauthFragment later uses to build its URL.
        LoginConfig config = LoginCenter.getInstance().getLoginConfig();
        config.fetchConfig(new LoginConfig.ConfigCallback() {
            @Override
            public void onResult(boolean result) {
                Logger.verbose("config finished");
                // Both branches check controller for null before navigating or dismissing.
                if (result) {
                    startNextStep();
                } else {
                    // The toast uses the context stored by LoginCenter.init, not this fragment's
                    // activity.
                    Toast.makeText(LoginCenter.getInstance().getContext(), ResourceHelper.getStringId("m4399loginsdk_config_error"), Toast.LENGTH_SHORT)
                            .show();

                    if (controller != null) {
                        controller.dismiss();
                    }
                }
            }
        });
        // Types other than 1 and 3 leave the title unset and, in startNextStep, lead to no next
        // page.
        switch (schemaType) {
            case 1:
                navigationBar.setTitle(ResourceHelper.getStringByName("m4399loginsdk_login_account_login"));
                break;
            case 3:
                navigationBar.setTitle(ResourceHelper.getStringByName("m4399loginsdk_login_account_register"));
                break;
            default:
                break;
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startNextStep() {
        if (controller == null) {
            return;
        }
        switch (schemaType) {
            case 1:
                openOauthPage();
                break;
            case 3:
                WebRegisterFragment fragment = new WebRegisterFragment();
                fragment.setArguments(arguments);
                controller.showFragment(fragment, 0);
                break;
            default:
                break;
        }
    }

    private void openOauthPage() {
        boolean isOauthAvailable = OauthHelper.isOauthAvailable();
        boolean isStatusUp = LoginCenter.getInstance().getLoginConfig().isStatusUp();
        // Both conditions must hold. If OAuth is available but the status is not "up", or the
        // config had no status, the web page is used.
        if (isOauthAvailable && isStatusUp) {
            GboxOauthFragment fragment = new GboxOauthFragment();
            fragment.setArguments(arguments);
            controller.showFragment(fragment, 0);
        } else {
            WebOauthFragment fragment = new WebOauthFragment();
            fragment.setArguments(arguments);
            controller.showFragment(fragment, 0);
        }

    }

    @Override
    protected void initFragment() {
        arguments = getArguments();
        if (arguments != null) {
            // The cast requires the Schema class that the launchers and BaseActivity supply;
            // another ControllerSchema type would fail here.
            schemaType = ((Schema) arguments.getSerializable("schema")).getType();
        }
    }
}
