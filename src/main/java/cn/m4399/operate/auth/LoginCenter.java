/*
 * Keeps the process-wide login state in one shared instance. The context, user name history and
 * helper are set only by init, so those getters return null until init has run. The login config
 * is created on first request and then reused, which lets the values parsed by fetchConfig stay
 * visible to every page that reads them later.
 */
package cn.m4399.operate.auth;

import android.content.Context;

import cn.m4399.common.Logger;
import cn.m4399.common.SdkHelper;
import cn.m4399.common.model.UserNameHistory;
import cn.m4399.operate.OperateCenter;

public class LoginCenter {
  private LoginConfig loginConfig;
  private Context context;
  private static LoginCenter instance;
  // 验证回调
  private OperateCenter.ValidateListener validateListener;
  // 历史用户名, 用于登录页面
  private UserNameHistory userModel;

  private SdkHelper helper;

  /**
   * The null check and the creation share one lock on the class, so two concurrent first calls
   * cannot create two instances.
   */
  public static LoginCenter getInstance() {
    synchronized (LoginCenter.class) {
      if (instance == null) {
        instance = new LoginCenter();
      }
    }
    return instance;
  }

  /**
   * Every call replaces the context, the history and the helper, so calling init again drops the
   * previous UserNameHistory.
   */
  public void init(Context context) {
    this.context = context;
    userModel = new UserNameHistory();
    helper = new SdkHelper();
    Logger.verbose("LoginSDK Version Code : 1.2.4");
  }

  public Context getContext() {
    return context;
  }

  public LoginConfig getLoginConfig() {
    if (loginConfig == null) {
      loginConfig = new LoginConfig();
    }
    return loginConfig;
  }

  public void setValidateListener(OperateCenter.ValidateListener validateListener) {
    this.validateListener = validateListener;
  }

  public OperateCenter.ValidateListener getValidateListener() {
    return validateListener;
  }

  public UserNameHistory getUserModel() {
    return userModel;
  }

  public SdkHelper getHelper() {
    return helper;
  }
}
