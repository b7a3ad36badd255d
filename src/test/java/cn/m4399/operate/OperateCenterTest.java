/*
 * Tests OperateCenter's setup and guards. init keeps the very config object it is given, and the
 * builder follows fixed rules for orientation and game ID. The version string is checked, and
 * login or register with a null game or listener starts no screen.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;

import org.junit.Test;

public class OperateCenterTest extends HostTestCase {

    @Test
    public void initKeepsTheBuiltConfig() {
        OperateConfig config = new OperateConfig.Builder().setClientID("c1").setRedirectUrl("https://r.example")
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).setOrientation(12345).build();
        OperateCenter.getInstance().init(host.game, config, host.listener);

        assertSame(config, OperateCenter.getInstance().getConfig());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, config.getOrientation());
        // Without setGameID, the game ID is the client ID, here c1.
        assertEquals("c1", config.getGameID());
        assertEquals("1.2.4", OperateCenter.getInstance().getVersionCode());
    }

    @Test
    public void builderDefaultsToLandscapeAndKeepsAGivenGameId() {
        // -1 is not kept either; the built config falls back to landscape.
        OperateConfig config = new OperateConfig.Builder().setClientID("c1").setGameID("g1").setOrientation(-1).build();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, config.getOrientation());
        assertEquals("g1", config.getGameID());
    }

    @Test
    public void wrongCallsStartNothing() {
        OperateCenter.getInstance().login(null, host.listener);
        OperateCenter.getInstance().login(host.game, null);
        OperateCenter.getInstance().register(null, host.listener);
        OperateCenter.getInstance().register(host.game, null);
        // This checks the game activity itself, so a launch from any of the four calls would show
        // up here.
        assertNull(shadowOf(host.game).getNextStartedActivity());
    }
}
