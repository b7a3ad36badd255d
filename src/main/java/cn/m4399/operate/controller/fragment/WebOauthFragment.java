/*
 * Loads the authorize page in the base web view and watches for a redirect to the configured
 * redirect URL. buildAuthUrl fills in the config's login URL template and may append remembered
 * user names. On redirect, a URL containing a code becomes result 0, and one whose code parameter
 * is empty becomes 257. The result goes to the validate listener and the activity finishes. The
 * login config must already be fetched, as RequestConfigFragment ensures, because the login URL is
 * null before that.
 */
package cn.m4399.operate.controller.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.m4399.common.Logger;
import cn.m4399.common.controller.fragment.WebViewFragment;
import cn.m4399.common.helper.ResourceHelper;
import cn.m4399.common.model.UserNameHistory;
import cn.m4399.common.view.webview.JsHandler;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.auth.LoginCenter;
import cn.m4399.operate.auth.LoginConfig;
import cn.m4399.operate.auth.LoginResult;

/**
 * 授权登录页面. 处理网页登录接入.
 *
 * @see WebViewFragment
 */
public class WebOauthFragment extends WebViewFragment {

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setTitle(ResourceHelper.getStringByName("m4399loginsdk_login_account_login"));
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void loadUrl() {
    webViewContainer.loadUrl(buildAuthUrl());
  }

  @Override
  public void setupWebView() {
    OperateCenter.ValidateListener validateListener = LoginCenter.getInstance().getValidateListener();
    registerJsHandler(
        OperateCenter.getInstance().getConfig().getRedirectUrl(),
        new JsHandler() {
          @Override
          public void onRedirect(WebView view, String url) {
            // 已经跳转到配置的回调地址. 进行结果获取.
            if (!url.contains("code=")) {
              return;
            }

            LoginResult result =
                new LoginResult(0, ResourceHelper.getStringId("m4399loginsdk_login_success_web_login"));
            // 获取登录结果. 结果是Code.
            if (result.parseAuthCode(url)) {
              result =
                  new LoginResult(
                      257, ResourceHelper.getStringId("m4399loginsdk_register_failure_web_network_error"));
            }

            OperateCenter.ValidateListener listener = LoginCenter.getInstance().getValidateListener();
            if (listener != null) {
              listener.onValidateFinished(result);
            }
            Activity activity = getActivity();
            if (activity != null) {
              // The activity is finished directly rather than through controller.dismiss; a
              // missing activity skips this step.
              activity.finish();
            }
          }

          @Override
          public void onPageFinished(WebView view, String url) {}
        });
  }

  private String buildAuthUrl() {
    LoginConfig config = LoginCenter.getInstance().getLoginConfig();
    OperateConfig appConfig = OperateCenter.getInstance().getConfig();

    String appId = appConfig.getClientID();
    String redirectUrl = appConfig.getRedirectUrl();
    String loginUrl =
        String.format(config.getLoginUrl(), appId, redirectUrl, "CODE", "LOGIN");

    StringBuilder builder = new StringBuilder(loginUrl);
    UserNameHistory model = LoginCenter.getInstance().getUserModel();

    if (model != null && model.getUserName() != null && !model.getUserName().equals("")) {
      // -----history-----
      builder.append("&");
      builder.append("username_history=");
      // Commas between remembered names become "|", which the final replace turns into "%7C".
      // Example: "a,b" ends up as "a%7Cb".
      builder.append(model.getUserName().replace(",", "|"));
      Logger.verbose("web reqUrl : " + builder);
    }
    // The replace runs over the whole URL, so any "|" already in the login URL is encoded too.
    return builder.toString().replace("|", "%7C");
  }
}
