/*
 * Checks where downloads are saved: folders the app makes at start, file names built from a digest
 * of the URL plus the extension of its last path segment, and recursive directory deletion.
 */
package com.lenovo.iaidmobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import nbd.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathUtilTest {

    @Test
    public void appStartMakesFoldersAndSavePathsAreNamedByUrlMd5() {
        AppConfig config = AppConfig.getInstance();
        // Robolectric creates the application before the test runs, so these folders must already
        // exist from app startup; nothing in this test makes them.
        for (String dir : new String[]{config.crashLocalPath, config.IMG_PATH, config.APK_PATH, config.PDF_PATH}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
        String url = "http://h.com/x.tar.gz";
        // Pinned hex digest for url; the second test builds the same kind of name with MD5Util
        // instead.
        String md5 = "9e342cbf3131b3e1398803d202f34467";
        // Only the part after the last dot is kept, so "x.tar.gz" gives ".gz".
        assertEquals(config.IMG_PATH + "/" + md5 + ".gz", PathUtil.getHttpImgSavePath(url));
        assertEquals(config.IMG_PATH + "/900150983cd24fb0d6963f7d28e17f72", PathUtil.getDownLoadImgSavePath("abc"));
        assertEquals(config.PDF_PATH + "/" + md5 + ".pdf", PathUtil.getDownLoadPdfSavePath(url));
        assertEquals(md5 + ".gz", PathUtil.getApkName(url));
        // With no extension in the name, getApkName falls back to the fixed "AH.apk".
        assertEquals("AH.apk", PathUtil.getApkName("abc"));
    }

    @Test
    public void extensionComesFromTheLastPathSegmentWithoutQuery() {
        AppConfig config = AppConfig.getInstance();
        String query = "http://h.com/a.png?v=1.2";
        String noDot = "http://h.com/dl/app";
        // The query is dropped before the extension is read, so "a.png?v=1.2" yields ".png" rather
        // than ".2", while the digest still covers the whole URL, query included.
        assertEquals(config.IMG_PATH + "/" + MD5Util.getMD5Str(query) + ".png", PathUtil.getHttpImgSavePath(query));
        // "app" has no dot, so no extension is appended.
        assertEquals(config.IMG_PATH + "/" + MD5Util.getMD5Str(noDot), PathUtil.getDownLoadImgSavePath(noDot));
        assertEquals(config.APK_PATH + "/" + MD5Util.getMD5Str(noDot), PathUtil.getDownLoadApkSavePath(noDot));
        assertEquals(MD5Util.getMD5Str(query) + ".png", PathUtil.getApkName(query));
        assertEquals("AH.apk", PathUtil.getApkName(noDot));
    }

    @Test
    public void deleteDirectoryRemovesNestedTree() throws Exception {
        File root = new File(AppConfig.getInstance().getContext().getFilesDir(), "tree");
        File deep = new File(root, "a/b");
        assertTrue(deep.mkdirs());
        assertTrue(new File(deep, "f.txt").createNewFile());
        assertTrue(new File(root, "g.txt").createNewFile());
        assertTrue(PathUtil.deleteDirectory(root.getPath()));
        assertFalse(root.exists());
        // A second call on the now missing path returns false.
        assertFalse(PathUtil.deleteDirectory(root.getPath()));
    }
}
