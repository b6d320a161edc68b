/*
 * Reports how much free space the filesystem that holds a given path has.
 */
package nbd.common;

import android.os.StatFs;

public class UtilMemory {

    /**
     * 目录所在存储的可用字节数
     */
    public static long getFreeSize(String dir) {
        StatFs statFs = new StatFs(dir);
        // Both factors are long, so large volumes cannot overflow; 1000 blocks of 4096 bytes give
        // 4,096,000 bytes.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }
}
