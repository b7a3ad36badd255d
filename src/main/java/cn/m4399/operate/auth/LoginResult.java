/*
 * Result handed to the validate listener. The constructor starts the auth code, uid and refresh
 * token as empty strings. For a web login, parseAuthCode then fills the code from the redirect
 * URL; for a game box login, parseIntent fills the uid and refresh token from the OAuth activity's
 * reply. The toString output includes all three values.
 */
package cn.m4399.operate.auth;

import android.content.Intent;

import cn.m4399.common.helper.NetworkUtil;
import cn.m4399.common.helper.ResourceHelper;
import cn.m4399.common.model.SDKResult;

/**
 * 授权登录的结果. 包含授权码, UID 以及 refresh token.
 */
public class LoginResult extends SDKResult {
  private String refreshToken;
  private String authCode;
  private String uid;

  /**
   * 创建结果.
   *
   * @param code 登录结果码.
   * @param msg 登录结果信息.
   */
  public LoginResult(int code, String msg) {
    super(code, msg);
    this.refreshToken = "";
    this.authCode = "";
    this.uid = "";
  }

  public LoginResult(int code, int strId) {
    this(code, ResourceHelper.getStringById(strId));
  }

  /** 从URL中解析授权码, 未取得授权码时返回true. */
  public boolean parseAuthCode(String url) {
    // The return value is inverted: true means failure, which happens when the URL has no "code"
    // parameter or it is empty. Callers therefore swap in an error result when it returns true.
    this.authCode = NetworkUtil.getQueryParam(url, "code");
    return this.authCode == null || "".equals(this.authCode);
  }

  public boolean parseIntent(Intent oauthIntent) {
    // A null intent or a missing "uid" extra returns false and leaves every field unchanged. With
    // a uid present, the refresh token may still be null, since getStringExtra returns null for an
    // absent key.
    if (oauthIntent == null || oauthIntent.getStringExtra("uid") == null) {
      return false;
    }
    this.refreshToken = oauthIntent.getStringExtra("refresh_token");
    this.uid = oauthIntent.getStringExtra("uid");
    return true;
  }

  @Override
  public boolean isSuccessful() {
    // 结果码 0, 2, 1 均表示成功
    return resultCode == 0
        || resultCode == 2
        || resultCode == 1;
  }

  @Override
  public String getAuthCode() {
    return authCode;
  }

  @Override
  public String getRefreshToken() {
    return refreshToken;
  }

  @Override
  public String geUID() {
    return uid;
  }

  @Override
  public String toString() {
    return "LoginResult [mAuthCode:"
        + authCode
        + "] , [mUID:"
        + uid
        + "] , [mRefreshToken:"
        + refreshToken
        + "] , [mCode:"
        + resultCode
        + "] , [mMessage:"
        + resultMsg
        + "]";
  }
}
