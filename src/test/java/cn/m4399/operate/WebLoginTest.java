/*
 * Tests the web login and register flows against the local login server. It checks the URL the SDK
 * loads and the auth code reported after the redirect. It checks the cancel codes and messages
 * from the close button and the back key, and recorded account names in the login URL. It also
 * covers falling back to the ext server for the config, a login URL taken from the config, and a
 * failure on both servers closing the screen with a toast.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.common.helper.ResourceHelper;
import cn.m4399.common.model.SDKResult;
import cn.m4399.operate.controller.fragment.WebOauthFragment;
import cn.m4399.operate.controller.fragment.WebRegisterFragment;
import host.GameHost;

public class WebLoginTest extends HostTestCase {
    /**
     * The fixed start of the query that the SDK builds itself when the config gives no login URL.
     * auth_action then takes LOGIN or REGISTER.
     */
    private static final String LOGIN_QUERY = "?client_id=" + GameHost.CLIENT_ID + "&redirect_uri="
            + GameHost.REDIRECT_URL + "&response_type=CODE&auth_action=";

    @Test
    public void webLoginReportsTheAuthCode() throws Exception {
        open(false, WebOauthFragment.class);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, host.webView().getSettings().getMixedContentMode());
        String url = host.followPage();

        // The whole URL is pinned, with LOGIN and show_topbar=false after the shared query. No
        // username_history is added when no name was recorded.
        assertEquals("https://login.sdk.example/oauth2/authorize.do" + LOGIN_QUERY + "LOGIN&show_topbar=false", url);
        SDKResult result = host.results.get(0);
        assertEquals(0, result.getResultCode());
        // The server makes the code from a UUID with its dashes removed, which gives 32
        // characters.
        assertEquals(32, result.getAuthCode().length());
        assertTrue(host.screen.isFinishing());
    }

    @Test
    public void webRegisterReportsTheAuthCode() throws Exception {
        open(true, WebRegisterFragment.class);
        String url = host.followPage();

        // Only the start is pinned for register; more parameters follow REGISTER.
        assertTrue(url, url.contains(LOGIN_QUERY + "REGISTER&"));
        assertEquals(1, host.results.get(0).getResultCode());
        assertEquals(32, host.results.get(0).getAuthCode().length());
        assertTrue(host.screen.isFinishing());
    }

    @Test
    public void closeOrBackCancelsWithTheScreensMessage() throws Exception {
        open(false, WebOauthFragment.class).getView()
                .findViewById(ResourceHelper.getViewId("navigation_btn")).performClick();
        assertTrue(host.screen.isFinishing());
        WebView webView = host.webView();
        // The screen is destroyed before a late page error arrives. That error adds no result,
        // because results 0 and 1 below are the two cancels.
        host.destroyScreen();
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://login.sdk.example/x");

        open(true, WebRegisterFragment.class);
        // Back is sent as a down and then an up event, as a real key press arrives.
        host.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(host.screen.isFinishing());

        // Both cancels use code 260, but each screen gives its own message.
        assertEquals(260, host.results.get(0).getResultCode());
        assertEquals(ResourceHelper.getString("m4399loginsdk_login_cancled"), host.results.get(0).getResultMsg());
        assertEquals(260, host.results.get(1).getResultCode());
        assertEquals(ResourceHelper.getString("m4399loginsdk_login_cancled_register"), host.results.get(1).getResultMsg());
    }

    @Test
    public void recordedNamesGoNewestFirstIntoTheLoginUrl() throws Exception {
        // The second alice is a duplicate and changes nothing. Newest first, the list is bob then
        // alice, each followed by | (encoded as %7C).
        OperateCenter.getInstance().recordAccountName("alice");
        OperateCenter.getInstance().recordAccountName("bob");
        OperateCenter.getInstance().recordAccountName("alice");
        open(false, WebOauthFragment.class);

        String url = shadowOf(host.webView()).getLastLoadedUrl();
        assertTrue(url, url.endsWith("&show_topbar=false&username_history=bob%7Calice%7C"));
    }

    @Test
    public void configComesFromTheExtServerWhenTheMainOneFails() throws Exception {
        // refuseMain makes the main host answer 503, so the config and the login page come from
        // login-ext.sdk.example on port 8443.
        server.refuseMain = true;
        open(false, WebOauthFragment.class);
        String url = host.followPage();

        assertTrue(url, url.startsWith("https://login-ext.sdk.example:8443/oauth2/authorize.do" + LOGIN_QUERY));
        assertEquals(0, host.results.get(0).getResultCode());
    }

    @Test
    public void configLoginUrlIsUsedAndAnEmptyCodeFails() throws Exception {
        // The four %s slots are filled with the client ID, redirect URL, CODE and LOGIN, in that
        // order.
        server.loginUrl = "https://login.sdk.example/oauth2/authorize.do?app=%s&back=%s&type=%s&action=%s";
        open(false, WebOauthFragment.class);
        WebView webView = host.webView();
        assertEquals("https://login.sdk.example/oauth2/authorize.do?app=" + GameHost.CLIENT_ID + "&back="
                + GameHost.REDIRECT_URL + "&type=CODE&action=LOGIN", shadowOf(webView).getLastLoadedUrl());

        // There is no code= in this URL, so the handler waits and no result is given.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, GameHost.REDIRECT_URL + "?state=1", null);
        assertTrue(host.results.isEmpty());
        // error_code=1 contains code= and so is parsed. It and the empty code that follows both
        // fail with 257.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, GameHost.REDIRECT_URL + "?error_code=1", null);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, GameHost.REDIRECT_URL + "?code=", null);
        assertEquals(257, host.results.get(0).getResultCode());
        assertEquals(257, host.results.get(1).getResultCode());
    }

    @Test
    public void noConfigFromEitherServerClosesTheScreen() throws Exception {
        // Both servers answer 503, so no config is loaded. The screen closes with the config error
        // toast, and the listener gets nothing.
        server.refuseAll = true;
        OperateCenter.getInstance().login(host.game, host.listener);
        host.startScreen();
        GameHost.idleUntil(() -> host.screen.isFinishing());

        assertEquals(ResourceHelper.getString("m4399loginsdk_config_error"), ShadowToast.getTextOfLatestToast());
        assertTrue(host.results.isEmpty());

        // A second login while the config still fails. The close button is clicked and the screen
        // destroyed, and the test waits until two toasts have been shown in all.
        OperateCenter.getInstance().login(host.game, host.listener);
        host.startScreen();
        host.shown().getView().findViewById(ResourceHelper.getViewId("navigation_btn")).performClick();
        host.destroyScreen();
        GameHost.idleUntil(() -> ShadowToast.shownToastCount() == 2);
    }
}
