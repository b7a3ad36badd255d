/*
 * Base for the SDK tests. Before each test it starts the local login server and a GameHost whose
 * game has set the SDK up, and after each test it stops the server. open drives login or register
 * through to a shown screen.
 */
package cn.m4399.operate;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.GameHost;
import loginserver.LoginServer;

/** Starts the stand-in login server and a game that has set the SDK up, for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestCase {
    protected LoginServer server;
    protected GameHost host;

    @Before
    public void startHost() throws Exception {
        server = new LoginServer().start();
        host = new GameHost().init();
    }

    /** The game calls login or register, Android starts the SDK's screen, and the given screen shows. */
    protected <T extends Fragment> T open(boolean register, Class<T> screen) throws Exception {
        if (register) {
            OperateCenter.getInstance().register(host.game, host.listener);
        } else {
            OperateCenter.getInstance().login(host.game, host.listener);
        }
        host.startScreen();
        // await throws "timed out" when another screen stays shown, so open also checks which
        // screen the SDK chose.
        return host.await(screen);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
