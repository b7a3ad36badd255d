/*
 * Tests the network error screen. Offline, register opens it with a no-network message, a toast
 * and a button that opens the system settings. Its retry area keeps it shown while offline and
 * leads to the register page once online. A page load error sends a report to the server, shows
 * the same screen and, after reconnecting, leads back to the login page and a normal login.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.common.helper.ResourceHelper;
import cn.m4399.operate.controller.fragment.NetworkErrorFragment;
import cn.m4399.operate.controller.fragment.WebOauthFragment;
import cn.m4399.operate.controller.fragment.WebRegisterFragment;

public class NetworkErrorTest extends HostTestCase {

    private View view(String id) {
        return host.shown().getView().findViewById(ResourceHelper.getViewId(id));
    }

    @Test
    public void offlineStartShowsTheErrorScreenAndGoesOnOnceOnline() throws Exception {
        // This is set before open, so the SDK finds no active network when its screen starts.
        host.setNetwork(false);
        
        open(true, NetworkErrorFragment.class);
        assertEquals(ResourceHelper.getString("m4399loginsdk_login_no_network"),
                ((TextView) view("check_network_info")).getText().toString());
        assertEquals(ResourceHelper.getString("m4399loginsdk_please_check_network"), ShadowToast.getTextOfLatestToast());
        view("check_network_btn").performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(host.screen).getNextStartedActivity().getAction());

        view("webview_network_error").performClick();
        // Still offline, so the retry click leaves the error screen shown.
        host.await(NetworkErrorFragment.class);
        host.setNetwork(true);
        view("webview_network_error").performClick();
        host.await(WebRegisterFragment.class);
    }

    @Test
    public void pageErrorIsReportedAndTheErrorScreenLeadsBackToThePage() throws Exception {
        open(false, WebOauthFragment.class);
        WebView webView = host.webView();
        // The error is handed straight to the web view's client, because Robolectric's WebView
        // loads nothing. The network is cut afterwards, so the retry has to wait for
        // setNetwork(true).
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://login.sdk.example/x");
        host.setNetwork(false);

        host.await(NetworkErrorFragment.class);
        // The report goes out asynchronously, so the looper runs until the server has recorded it.
        host.idleUntil(() -> !server.errorReports.isEmpty());
        String report = server.errorReports.get(0);
        assertTrue(report, report.contains("SDK_POSITION=BaseWebView.SdkWebClient.onReceivedError"));
        // The server keeps the decoded query as a map's text, so these checks match decoded field
        // values.
        assertTrue(report, report.contains("[FailUrl : https://login.sdk.example/x],[ErrorCode : -2]"));

        host.setNetwork(true);
        view("webview_network_error").performClick();
        host.await(WebOauthFragment.class);
        assertTrue(host.followPage().contains("auth_action=LOGIN"));
        // Code 0 is the web login success.
        assertEquals(0, host.results.get(0).getResultCode());
    }
}
