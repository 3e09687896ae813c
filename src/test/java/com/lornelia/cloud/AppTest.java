/*
 * Checks that Robolectric creates the manifest's App and that AppInfo holds it as its context. It
 * also checks that SPController starts at 1280x720 and 60 fps.
 */
package com.lornelia.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;


import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void applicationFromManifestInitsAppInfoAndPreferences() {
        App app = (App) RuntimeEnvironment.getApplication();
        // assertSame demands the very same instance, not just an equal one.
        assertSame(app, AppInfo.getContext());

        SPController sp = SPController.getInstance();
        // A fresh install streams 1280x720 at 60 fps.
        assertEquals(1280, sp.config.width);
        assertEquals(720, sp.config.height);
        assertEquals(60, sp.config.fps);
    }
}
