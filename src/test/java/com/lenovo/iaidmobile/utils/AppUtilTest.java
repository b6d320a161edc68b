/*
 * Checks that AppUtil reports the manifest's version name, the app_name string and the package
 * name of the running Robolectric application.
 */
package com.lenovo.iaidmobile.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lenovo.iaidmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @Test
    public void versionNameAndPackageComeFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        // getLocalVersion takes no context, so it finds the version without being handed the
        // application.
        assertEquals("1.0", AppUtil.getLocalVersion());
        assertEquals(app.getString(R.string.app_name), AppUtil.getAppName(app));
        assertEquals(app.getPackageName(), AppUtil.getPackageName(app));
    }
}
