/*
 * Checks that every Config field written through update comes back after close and load. The
 * manager is closed before the first load and again after update. Each later load must therefore
 * return a new Config object rather than the one that was changed.
 */
package com.caltenex.huihua.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.caltenex.huihua.entity.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void loginStateSurvivesCloseAndReload() {
        ConfigManager manager = ConfigManager.getInstance();
        manager.close();
        Config config = manager.load();
        // A first load reports a first startup and no auto-login.
        assertTrue(config.isFirstStartup());
        assertFalse(config.isAutoLogin());

        config.setIsFirstStartup(false);
        config.setIsAutoLogin(true);
        config.setCurrentLoginId("u1");
        config.setCurrentLoginMobile("13800000000");
        config.setRightSlideRewardId("r1");
        config.setPrevVersionCode(3);
        manager.update(config);
        manager.close();

        Config reloaded = manager.load();
        // A different instance shows the values were read back again, not handed over from the
        // object that was saved.
        assertNotSame(config, reloaded);
        assertFalse(reloaded.isFirstStartup());
        assertTrue(reloaded.isAutoLogin());
        assertEquals("u1", reloaded.getCurrentLoginId());
        assertEquals("13800000000", reloaded.getCurrentLoginMobile());
        assertEquals("r1", reloaded.getRightSlideRewardId());
        assertEquals(3, reloaded.getPrevVersionCode());
    }
}
