/*
 * RequestConfigFragment shows this page only when OAuth is available and the config status is
 * "up". initFragment reads the schema type, and onActivityCreated starts OAuth only for type 1;
 * any other type starts nothing. The reply is reported with code 2 when it carries a uid and code
 * 259 otherwise, and the host is dismissed in both cases.
 */
package cn.m4399.operate.controller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.common.controller.fragment.BaseFragment;
import cn.m4399.common.helper.OauthHelper;
import cn.m4399.common.helper.ResourceHelper;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.auth.LoginCenter;
import cn.m4399.operate.auth.LoginResult;
import cn.m4399.operate.controller.Schema;

/**
 * Login through the game box app: starts its OAuth activity and reports
 * the login's result to the validate listener.
 */
public class GboxOauthFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceHelper.getLayoutId("m4399loginsdk_fragment_gbox_oauth"), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        switch (schemaType) {
            case 1:
                startOauth(this);
                break;

            default:
                break;
        }
    }

    /**
     * Start the game box OAuth activity if it is available.
     */
    private void startOauth(Fragment fragment) {
        // When OAuth is not available, this returns without starting anything or reporting a
        // result.
        if (!OauthHelper.isOauthAvailable()) {
            return;
        }

        String appId = OperateCenter.getInstance().getConfig().getClientID();
        Intent intent = new Intent("com.m4399.gamecenter.action.OAUTH");
        // As the interface defined appId
        intent.putExtra("client_id", appId);
        // As the interface defined gameId
        intent.putExtra("game_id", appId);
        // Start the game box OAuth
        fragment.startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The success result is built first and kept only if the reply yields a uid; parseIntent
        // writes the uid and refresh token into it.
        LoginResult result =
                new LoginResult(2, ResourceHelper.getStringId("m4399loginsdk_login_success_gbox"));

        switch (resultCode) {
            case Activity.RESULT_OK:
                getActivity().setVisible(false);
                if (result.parseIntent(data)) {
                    OperateCenter.ValidateListener listener = LoginCenter.getInstance().getValidateListener();
                    if (listener != null) {
                        listener.onValidateFinished(result);
                    }
                    controller.dismiss();
                    // Returning here skips the shared failure report below, so the listener is
                    // called once for this reply.
                    return;
                }
                // 未取得结果, 返回失败
                result = new LoginResult(259,
                        ResourceHelper.getStringId("m4399loginsdk_login_failure_gbox_oauth_no_result"));
                break;

            case Activity.RESULT_CANCELED:
            // A cancel and any other result code are reported as the same 259 failure.
            default:
                result = new LoginResult(259,
                        ResourceHelper.getStringId("m4399loginsdk_login_failure_gbox_oauth_no_result"));
                break;
        }

        // 如果result返回失败，则手动回调
        OperateCenter.ValidateListener listener = LoginCenter.getInstance().getValidateListener();
        if (listener != null) {
            listener.onValidateFinished(result);
        }

        controller.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller = null;
    }

    @Override
    protected void initFragment() {
        // Expects the "schema" argument, which BaseActivity copies from the launching intent and
        // RequestConfigFragment passes on.
        schemaType = ((Schema) getArguments().getSerializable("schema")).getType();
    }

}
