/*
 * Fetches the login configuration over HTTP and keeps what it parses. fetchConfig asks the primary
 * server first; only if that fails does fetchExtConfig ask the extension server. The callback gets
 * true if either server answered and false only if both failed. ptLogin records which server
 * answered, and getHost reads it to choose the base of the fallback authorize URL, so ptLogin must
 * be set before parseConfig runs. Callers then read getLoginUrl and isStatusUp.
 */
package cn.m4399.operate.auth;

import org.json.JSONObject;

import cn.m4399.common.helper.HttpRequest;

/** 获取登录的配置文件. */
public class LoginConfig {
  /**
   * True only after the primary server answered; false before any fetch and after the extension
   * server answered.
   */
  private boolean ptLogin = false;
  private String loginUrl;
  private String status;

  public boolean isStatusUp() {
    return "up".equals(this.status);
  }

  public String getLoginUrl() {
    return loginUrl;
  }

  /**
   * 获取登录配置文件. 先请求主登录服务器, 失败时请求扩展登录服务器. 会解析登录URL : login_and_register_url,
   * 如果该URL为空则使用默认授权地址, 以及 status参数. 为up时允许使用游戏盒授权登录.
   */
  public void fetchConfig(final ConfigCallback callback) {
    new HttpRequest(
        "https://login.sdk.example/resource/game_center2.htm",
        new HttpRequest.Callback() {
          @Override
          public void onSuccess(JSONObject content) {
            // Set before parsing because parseConfig may call buildLoginUrl, which reads this flag
            // through getHost.
            ptLogin = true;
            parseConfig(content);
            callback.onResult(true);
          }

          @Override
          public void onFailure() {
            fetchExtConfig(callback);
          }
        });
  }

  private void fetchExtConfig(final ConfigCallback result) {
    new HttpRequest(
        "https://login-ext.sdk.example/resource/game_center2.htm",
        new HttpRequest.Callback() {
          @Override
          public void onSuccess(JSONObject content) {
            // Cleared before parsing so that the fallback URL is built on the extension host.
            ptLogin = false;
            parseConfig(content);

            result.onResult(true);
          }

          @Override
          public void onFailure() {
            result.onResult(false);
          }
        });
  }

  private void parseConfig(JSONObject config) {
    String status = config.optString("status", "");
    String urlLogin = config.optString("login_and_register_url", "");

    // An empty or absent status leaves the earlier value in place, so a previous "up" survives a
    // later response that has no status.
    if (!status.isEmpty()) {
      this.status = status;
    }
    if (!urlLogin.isEmpty()) {
      this.loginUrl = urlLogin;
    } else {
      // The fallback template keeps four %s placeholders. WebOauthFragment fills them with
      // String.format as client id, redirect URL, "CODE" and "LOGIN".
      this.loginUrl = buildLoginUrl();
    }
  }

  private String buildLoginUrl() {
    return getHost()
        + "/oauth2/authorize.do?"
        + "client_id=%s&redirect_uri=%s&response_type=%s&auth_action=%s"
        + "&show_topbar=false";
  }

  public String getHost() {
    return ptLogin ? "https://login.sdk.example" : "https://login-ext.sdk.example:8443";
  }

  /** 获取登录配置文件回调. */
  public interface ConfigCallback {
    /**
     * 回调结果.
     *
     * @param success 结果. 如果登录配置文件获取成功返回true, 否则需要处理异常.
     */
    void onResult(boolean success);
  }
}
