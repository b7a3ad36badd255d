/*
 * Settings for the login SDK: orientation, client id, redirect URL, game id and full-screen flag.
 * An instance can only be made through Builder and has getters only, so it does not change after
 * build.
 */
package cn.m4399.operate;

import android.content.pm.ActivityInfo;

public class OperateConfig {
    // 横竖屏适配
    private int orientation;
    // cp提供的应用编号
    private String clientId;
    // cp设置的回调URL
    private String redirectUrl;
    // 其他数字应用标识非必传
    private String gameId;
    // 是否全屏显示
    private boolean fullScreen;

    private OperateConfig(int orientation, String clientId, String redirectUrl, String gameId, boolean fullScreen) {
        this.orientation = orientation;
        this.clientId = clientId;
        this.redirectUrl = redirectUrl;
        this.gameId = gameId;
        this.fullScreen = fullScreen;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public String getClientID() {
        return clientId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getGameID() {
        return gameId;
    }

    public static class Builder {

        private OperateConfig config;
        /**
         * Landscape is used unless setOrientation is given one of the four accepted values.
         */
        private int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        private String redirectUrl;
        private String clientId;
        private String gameId;
        private boolean fullScreen;

        public Builder setOrientation(int orientation) {
            // Only fixed landscape, fixed portrait and the two sensor variants are accepted. Any
            // other value is ignored without an error and the previous orientation is kept.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                this.orientation = orientation;
            }
            return this;
        }

        public Builder setClientID(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setRedirectUrl(String url) {
            this.redirectUrl = url;
            return this;
        }

        public Builder setGameID(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public OperateConfig build() {
            String gameId = this.gameId;
            // A missing game id falls back to the client id: setClientID("abc") with no setGameID
            // gives getGameID() == "abc".
            if (gameId == null)
                gameId = clientId;
            // Each build makes a new config, so setters called later do not change configs already
            // built.
            config = new OperateConfig(orientation, clientId,
                    redirectUrl, gameId, fullScreen);

            return config;
        }
    }

}
