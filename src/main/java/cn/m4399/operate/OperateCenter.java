/*
 * Singleton entry point of the login SDK. init stores the config, initialises LoginCenter and
 * ResourceHelper, and gives LoginCenter the validation listener. register and login check their
 * arguments, put their own listener on LoginCenter in place of the earlier one, and start a
 * RegisterTask or LoginTask. The listener goes to LoginCenter, not to the task, and each task gets
 * an empty ResultCallback. recordAccountName saves a user name through LoginCenter's user model.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;

import cn.m4399.common.Logger;
import cn.m4399.common.controller.callback.ResultCallback;
import cn.m4399.common.helper.ResourceHelper;
import cn.m4399.common.model.SDKResult;
import cn.m4399.operate.auth.LoginCenter;
import cn.m4399.operate.launch.LoginTask;
import cn.m4399.operate.launch.RegisterTask;

/**
 * 开放平台管理器
 */
public class OperateCenter {

    private static OperateCenter operateCenter = null;
    private OperateConfig config = null;

    private OperateCenter() {
    }

    public static OperateCenter getInstance() {
        // The null check and creation sit inside one class lock, so concurrent first calls still
        // create just one instance.
        synchronized (OperateCenter.class) {
            if (operateCenter == null) {
                operateCenter = new OperateCenter();
            }
        }
        return operateCenter;
    }

    private void setup(Context context, OperateConfig config) {
        this.config = config;
        LoginCenter.getInstance().init(context);
        ResourceHelper.init(context);
    }

    /**
     * 初始化方法
     *
     * @param context      当前的上下文对象
     * @param config       传入的game信息
     * @param validateCall token合法性验证后的结果回调
     */
    public void init(final Context context, final OperateConfig config,
                     final ValidateListener validateCall) {
        // 初始化工作
        setup(context, config);

        // 注册token合法性验证结果的回调
        LoginCenter.getInstance().setValidateListener(validateCall);
    }

    /**
     * 4399登录注册控制器调用入口方法
     */
    public void register(Activity context,
                         final ValidateListener listener) {
        // If either argument is null, the call is logged and dropped: no listener is changed and
        // no task starts.
        if (context == null || listener == null) {
            Logger.error("Invorked register function failure with a error parameter  !!!");
            Logger.error("login-Activity : " + context
                    + "  , login-listener : " + listener);
            return;
        }

        LoginCenter.getInstance().setValidateListener(listener);

        // The anonymous callback overrides nothing, so results do not come back through it here.
        new RegisterTask(context,
                new ResultCallback<SDKResult>() {
                }).execute();
    }

    /**
     * 4399登录控制器调用入口方法
     */
    public void login(final Activity context,
                      final ValidateListener listener) {
        if (context == null || listener == null) {
            Logger.error("Invorked login function failure with a error parameter  !!!");
            Logger.error("login-Activity : " + context
                    + "  , login-listener : " + listener);
            return;
        }

        LoginCenter.getInstance().setValidateListener(listener);

        // Same flow as register, but it starts the login task instead.
        new LoginTask(context,
                new ResultCallback<SDKResult>() {
                }).execute();
    }

    /**
     * 获取版本号
     */
    public String getVersionCode() {
        // Returns a fixed version string and does not read the package or the config.
        return "1.2.4";
    }

    /**
     * 获取当前的CONFIG
     */
    public final OperateConfig getConfig() {
        // Returns null until init has run.
        return this.config;
    }

    /**
     * 记录用户名，以便下次登录的时候使用
     */
    public void recordAccountName(String name) {
        LoginCenter.getInstance().getUserModel().saveUserName(name);
    }

    /**
     * 账户验证的回调接口
     */
    public interface ValidateListener {
        /**
         * 账号验证结束回调
         */
        public void onValidateFinished(SDKResult result);
    }
}
