/*
 * Shows the register page in the SDK's web view and turns the redirect that ends it into a result.
 * The page URL is the login config's login URL with the client ID, redirect URL, CODE and REGISTER
 * filled in. A handler is registered under the game's redirect URL. When that redirect carries
 * code=, it builds a LoginResult with code 1, hands it to the validate listener held by
 * LoginCenter and finishes the screen's activity.
 */
package cn.m4399.operate.controller.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.m4399.common.controller.fragment.WebViewFragment;
import cn.m4399.common.helper.ResourceHelper;
import cn.m4399.common.view.webview.JsHandler;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.auth.LoginCenter;
import cn.m4399.operate.auth.LoginResult;

/**
 * 注册页面. 以注册动作打开授权页面, 注册完成后返回授权码.
 *
 * @see WebViewFragment
 */
public class WebRegisterFragment extends WebViewFragment {

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setTitle(ResourceHelper.getStringByName("m4399loginsdk_login_account_register"));
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void loadUrl() {
    OperateConfig appConfig = OperateCenter.getInstance().getConfig();
    // The login URL is a format with four %s slots filled in this order. For example,
    // "…?app=%s&back=%s&type=%s&action=%s" becomes
    // "…?app=40027&back=<redirect>&type=CODE&action=REGISTER".
    webViewContainer.loadUrl(String.format(LoginCenter.getInstance().getLoginConfig().getLoginUrl(),
        appConfig.getClientID(), appConfig.getRedirectUrl(), "CODE", "REGISTER"));
  }

  @Override
  public void setupWebView() {
    registerJsHandler(
        OperateCenter.getInstance().getConfig().getRedirectUrl(),
        new JsHandler() {
          @Override
          public void onRedirect(WebView view, String url) {
            // 注册完成后跳转到回调地址, 取得授权码.
            if (!url.contains("code=")) {
              return;
            }
            LoginResult result =
                new LoginResult(1, ResourceHelper.getStringId("m4399loginsdk_register_success_web_register"));
            if (result.parseAuthCode(url)) {
              result = new LoginResult(
                  257, ResourceHelper.getStringId("m4399loginsdk_register_failure_web_network_error"));
            }
            // The listener is read when the redirect arrives and may be null. In that case the
            // result is dropped, but the screen still closes.
            OperateCenter.ValidateListener listener = LoginCenter.getInstance().getValidateListener();
            if (listener != null) {
              listener.onValidateFinished(result);
            }
            // getActivity is null once the fragment is detached, so finishing is skipped then.
            Activity activity = getActivity();
            if (activity != null) {
              activity.finish();
            }
          }
        });
  }
}
