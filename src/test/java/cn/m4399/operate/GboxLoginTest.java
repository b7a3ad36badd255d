/*
 * Tests login through the game box app. With an activity installed for its OAuth action, login
 * shows the game box screen, which starts that action with the client ID. The result that comes
 * back decides the outcome: RESULT_OK with a uid gives code 2 with the uid and refresh token, and
 * any other answer gives 259. The screen finishes either way. When the config's status is not up,
 * the web login page is used instead.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import cn.m4399.operate.controller.fragment.GboxOauthFragment;
import cn.m4399.operate.controller.fragment.WebOauthFragment;
import host.GameHost;

public class GboxLoginTest extends HostTestCase {

    /** Logs in with the game box app installed and returns the intent the SDK started it with. */
    private Intent startGboxLogin() throws Exception {
        host.installGameBox();
        open(false, GboxOauthFragment.class);
        // getNextStartedActivity takes the intent off the queue, so each call sees only the intent
        // of its own login.
        return shadowOf(host.screen).getNextStartedActivity();
    }

    @Test
    public void gameBoxLoginReportsUidAndRefreshToken() throws Exception {
        Intent oauth = startGboxLogin();
        assertEquals("com.m4399.gamecenter.action.OAUTH", oauth.getAction());
        assertEquals(GameHost.CLIENT_ID, oauth.getStringExtra("client_id"));

        shadowOf(host.screen).receiveResult(oauth, Activity.RESULT_OK,
                new Intent().putExtra("uid", "10086").putExtra("refresh_token", "rt-1"));

        // Code 2 is the game box success code; RulesTest counts 0, 1 and 2 as success.
        assertEquals(2, host.results.get(0).getResultCode());
        assertEquals("10086", host.results.get(0).geUID());
        assertEquals("rt-1", host.results.get(0).getRefreshToken());
        assertTrue(host.screen.isFinishing());
    }

    @Test
    public void gameBoxWithoutResultOrCancelledFails() throws Exception {
        Intent oauth = startGboxLogin();
        // RESULT_OK with no uid fails like a cancel, because parsing the intent needs a uid.
        shadowOf(host.screen).receiveResult(oauth, Activity.RESULT_OK, new Intent());
        oauth = startGboxLogin();
        shadowOf(host.screen).receiveResult(oauth, Activity.RESULT_CANCELED, null);
        oauth = startGboxLogin();
        shadowOf(host.screen).receiveResult(oauth, Activity.RESULT_FIRST_USER, null);

        // Results are in login order: the empty OK, the cancel, then RESULT_FIRST_USER, and all
        // three give 259.
        assertEquals(259, host.results.get(0).getResultCode());
        assertEquals(259, host.results.get(1).getResultCode());
        assertEquals(259, host.results.get(2).getResultCode());
        assertTrue(host.screen.isFinishing());
    }

    @Test
    public void gameBoxIsNotUsedUnlessTheConfigSaysUp() throws Exception {
        // With status down, the installed game box is ignored. open then waits for the web login
        // screen and fails by timeout if another screen stays shown.
        server.status = "down";
        host.installGameBox();
        open(false, WebOauthFragment.class);
    }
}
