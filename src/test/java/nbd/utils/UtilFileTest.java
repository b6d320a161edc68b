package nbd.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nbd.config.AppConfig;
import nbd.message.DownloadProgressMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class UtilFileTest {
    private static final int FIVE_MB_IN_BLOCKS = 5 * 1024 * 1024 / 4096;

    private File dir;

    @Before
    public void setUp() {
        dir = AppConfig.getInstance().getContext().getFilesDir();
        ShadowStatFs.registerStats(dir, 100000, FIVE_MB_IN_BLOCKS, FIVE_MB_IN_BLOCKS);
    }

    public static class Progress {
        final List<String> values = new ArrayList<>();

        @Subscribe
        public void on(DownloadProgressMessage msg) {
            values.add(msg.url + " " + msg.progress);
        }
    }

    @Test
    public void savesDownloadPostingProgressPerChunk() throws Exception {
        Progress progress = new Progress();
        EventBus.getDefault().register(progress);
        try {
            byte[] data = new byte[10240];
            data[10239] = 7;
            String path = dir + "/a.bin";
            assertEquals(1, UtilFile.saveStreamToFile("http://h/a.bin", new ByteArrayInputStream(data), path, 10240));
            assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
            assertEquals(Arrays.asList("http://h/a.bin 50", "http://h/a.bin 100"), progress.values);

            progress.values.clear();
            assertEquals(1, UtilFile.saveStreamToFile("http://h/a.bin", new ByteArrayInputStream(data), path, 0));
            assertEquals(10240, new File(path).length());
            assertEquals(0, progress.values.size());
        } finally {
            EventBus.getDefault().unregister(progress);
        }
    }

    @Test
    public void resultCodes() throws Exception {
        byte[] data = "new".getBytes("UTF-8");
        File file = new File(dir, "b.txt");
        assertEquals(1, UtilFile.saveStreamToFile(new ByteArrayInputStream(data), file.getPath()));
        assertEquals("new", UtilFile.readStrFromFile(file.getPath()));

        UtilFile.saveStrToFile("old", file.getPath());
        assertEquals(1, UtilFile.saveStreamToFile("u", new ByteArrayInputStream(data), file.getPath(), 3, true));
        assertEquals("old", UtilFile.readStrFromFile(file.getPath()));
        UtilFile.saveStrToFile("ol", file.getPath());
        assertEquals(1, UtilFile.saveStreamToFile("u", new ByteArrayInputStream(data), file.getPath(), 3, true));
        assertEquals("new", UtilFile.readStrFromFile(file.getPath()));

        assertEquals(5, UtilFile.saveStreamToFile(null, file.getPath()));
        assertEquals(4, UtilFile.saveStreamToFile(new ByteArrayInputStream(data), dir + "/missing/c.txt"));

        ShadowStatFs.registerStats(dir, 100000, FIVE_MB_IN_BLOCKS - 1, FIVE_MB_IN_BLOCKS - 1);
        assertEquals(2, UtilFile.saveStreamToFile(new ByteArrayInputStream(data), file.getPath()));
        assertEquals("new", UtilFile.readStrFromFile(file.getPath()));
    }
}
