package nbd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;

import nbd.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void appUrlIsReadFromMultiLineFile() {
        AppConfig config = AppConfig.getInstance();
        String path = config.getContext().getFilesDir() + "/apps.json";
        FileUtil.saveStrToFile("[{\"appname\": \"other\", \"urlMap\": {\"appurl\": \"http://o\"}},\n"
                + " {\"appname\": \"mail\",\n  \"urlMap\": {\"appurl\": \"http://m\"}}]\n", path);
        assertEquals("http://m", config.getAppUrlFromFile("mail", path));
        assertNull(config.getAppUrlFromFile("chat", path));
        assertNull(config.getAppUrlFromFile("mail", path + ".missing"));

        FileUtil.saveStrToFile("[{\"appname\": \"mail\", ", path);
        assertNull(config.getAppUrlFromFile("mail", path));
    }

    @Test
    public void downloadSaveOnlyCreatesTheFileAndReplacesAnOldOne() throws Exception {
        File dir = AppConfig.getInstance().getContext().getFilesDir();
        ShadowStatFs.registerStats(dir, 100000, 10000, 10000);
        File file = new File(dir, "d.apk");
        FileUtil.saveStrToFile("old", file.getPath());
        assertEquals(1, FileUtil.saveStreamToFile("u", new ByteArrayInputStream(new byte[100]), file.getPath(), 100));
        assertEquals(0, file.length());
    }
}
