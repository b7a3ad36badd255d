/*
 * Runs one web login from start to end. The SDK is set up with a client ID and redirect URL, an
 * account name is recorded and login is called. GameHost then starts the SDK's screen from the
 * intent that login sent and waits for the web login page. It prints the URL the page loaded and
 * follows that page, so the server's redirect with a new code reaches the listener, which prints
 * the result.
 */
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.controller.fragment.WebOauthFragment;
import host.GameHost;
import loginserver.LoginServer;

/**
 * A game's part: sets the SDK up against the stand-in login server, records an account name, logs
 * in by web page and prints the result. Robolectric is the host; GameHost plays Android and the
 * WebView. Run: mvn -B test -Dtest=LoginExample
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {

    @Test
    public void login() throws Exception {
        LoginServer server = new LoginServer().start();
        try {
            GameHost game = new GameHost();
            OperateConfig config = new OperateConfig.Builder()
                    .setClientID("40027").setRedirectUrl("https://game.example/oauth/callback").build();
            OperateCenter.ValidateListener listener = result -> System.out.println("result: " + result);
            OperateCenter.getInstance().init(game.game, config, listener);
            OperateCenter.getInstance().recordAccountName("player_one");
            OperateCenter.getInstance().login(game.game, listener);

            game.startScreen();
            game.await(WebOauthFragment.class);
            System.out.println("login URL: " + shadowOf(game.webView()).getLastLoadedUrl());
            game.followPage();
        } finally {
            // This is in finally so the server's ports are freed even when a step throws, because
            // each start binds ports 443 and 8443 again.
            server.stop();
        }
    }
}
