/*
 * Tests small rules under the SDK's flows: which result codes count as success, that parseIntent
 * needs a uid, how query parameters are read from a URL, and that an HTTP response that is not
 * JSON counts as a failure.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

import cn.m4399.common.helper.HttpRequest;
import cn.m4399.common.helper.NetworkUtil;
import cn.m4399.operate.auth.LoginResult;
import host.GameHost;

public class RulesTest extends HostTestCase {

    @Test
    public void onlyTheThreeSuccessCodesSucceed() {
        // Only 0, 1 and 2 succeed, matching the web login, web register and game box results in
        // the other tests. The failure codes 257, 259 and 260 do not.
        for (int code : new int[] {0, 1, 2}) {
            assertTrue(new LoginResult(code, "").isSuccessful());
        }
        for (int code : new int[] {257, 259, 260}) {
            assertFalse(new LoginResult(code, "").isSuccessful());
        }
    }

    @Test
    public void parseIntentNeedsAUid() {
        LoginResult result = new LoginResult(2, "");
        assertFalse(result.parseIntent(null));
        assertFalse(result.parseIntent(new Intent().putExtra("refresh_token", "rt")));
        // A failed parse leaves the refresh token as the empty string, even though the intent
        // carried one.
        assertEquals("", result.getRefreshToken());
    }

    @Test
    public void queryParamIsReadFromTheDecodedUrl() {
        String url = "https://game.example/cb?code=a%2Fb&next=2";
        // The value is decoded, so code=a%2Fb reads as a/b.
        assertEquals("a/b", NetworkUtil.getQueryParam(url, "code"));
        assertEquals("2", NetworkUtil.getQueryParam(url, "next"));
        assertNull(NetworkUtil.getQueryParam(url, "uid"));
        // The name must match a whole parameter: error_code=a is not taken for code, which reads
        // b.
        assertEquals("b", NetworkUtil.getQueryParam("https://game.example/cb?error_code=a&code=b", "code"));
    }

    @Test
    public void aResponseThatIsNotJsonFails() throws Exception {
        final AtomicReference<String> outcome = new AtomicReference<String>();
        // The server answers this path without redirect_uri with an HTML page, so the body can't
        // be parsed as JSON.
        new HttpRequest("https://login.sdk.example/oauth2/authorize.do", new HttpRequest.Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                outcome.set("success");
            }

            @Override
            public void onFailure() {
                outcome.set("failure");
            }
        });
        // The callback comes asynchronously, so the looper runs until it sets the outcome.
        GameHost.idleUntil(() -> outcome.get() != null);
        assertEquals("failure", outcome.get());
    }
}
