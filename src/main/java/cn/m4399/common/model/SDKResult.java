/*
 * Abstract result of one SDK operation: it holds a numeric result code and a message, given either
 * as text or as a string resource id. Deciding success and supplying the auth code, refresh token
 * and user id are left to subclasses.
 */
package cn.m4399.common.model;

import cn.m4399.common.helper.ResourceHelper;

/**
 * 每次操作后返回的结果，由子类去继承
 */
public abstract class SDKResult {

    /**
     * 错误码
     */
    protected int resultCode;
    /**
     * 错误描述信息
     */
    protected String resultMsg;

    public SDKResult(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public SDKResult(int resultCode, int resMsgID) {
        this.resultCode = resultCode;
        // The resource id is turned into text once, when the result is built, so getResultMsg
        // returns that stored text.
        this.resultMsg = ResourceHelper.getStringById(resMsgID);
    }

    /**
     * 返回当前的错误码
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * 返回当前的描述信息
     */
    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * 判断当前的操作是否成功
     */
    public abstract boolean isSuccessful();

    /**
     * 获取授权码
     */
    public abstract String getAuthCode();

    /**
     * 获取刷新码
     */
    public abstract String getRefreshToken();

    /**
     * 获取用户ID
     */
    public abstract String geUID();

}
