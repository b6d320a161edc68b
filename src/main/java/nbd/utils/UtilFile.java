/*
 * File helpers for recursive copying, reading and writing text, and saving an InputStream to a
 * file with a free-space check and numeric result codes. The three saveStreamToFile overloads
 * share one path: require at least 5 MB free in the target folder, create the file, then copy
 * through streamWrite. The overloads taking a url and a non-zero fullSize copy through
 * streamWriteSendProgress, which posts DownloadProgressMessage events on the default EventBus
 * after every read. The caller keeps ownership of the input stream, which these methods do not
 * close.
 */
package nbd.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import nbd.common.UtilMemory;
import nbd.config.AppConfig;
import nbd.message.DownloadProgressMessage;

import org.greenrobot.eventbus.EventBus;

public class UtilFile {


    /**
     * Directories are walked recursively, each missing target folder created with mkdir, which
     * makes one level only, so the parent of targetFile must exist; each regular file is copied in
     * 1 KB chunks, overwriting a target of the same name.
     */
    public static void copyFolder(File fromFile, File targetFile) throws IOException {
        if (!fromFile.isDirectory()) {
            try (InputStream is = new FileInputStream(fromFile);
                 OutputStream os = new FileOutputStream(targetFile)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            }
            return;
        } else {
            if (!targetFile.exists()) {
                targetFile.mkdir();
            }
            String files[] = fromFile.list();
            for (String file : files) {
                File f1 = new File(fromFile, file);
                File f2 = new File(targetFile, file);
                copyFolder(f1, f2);
            }
        }

    }

    //判断文件是否存在
    public static boolean isExitFile(String path) {
        // Also true for directories.
        File file = new File(path);
        return file.exists();
    }

    //读取流  保存到sd中
    //返回值 1:成功 2:空间不足 4:创建或写入异常 5:流为空或读写失败
    public static int saveStreamToFile(InputStream is, String filePath_dest) {

        if (is == null) {
            return 5;
        }

        //判断是否保存(至少需要5MB空间)
        String dir_save = filePath_dest.substring(0, filePath_dest.lastIndexOf("/"));
        // The folder is the text before the last '/', so "/sdcard/app/x.apk" gives "/sdcard/app",
        // and a path without '/' makes substring throw. Under 5,242,880 free bytes, 2 is returned
        // before anything is touched.
        long size_free = UtilMemory.getFreeSize(dir_save);
        if (size_free < 5 * 1024 * 1024L) {
            return 2;
        }
        File mFileText = new File(filePath_dest);
        // Any existing file is replaced; only the five-argument overload keeps an existing file of
        // the full size.
        if (mFileText.exists()) {
            mFileText.delete();
        }
        OutputStream os = null;
        try {
            // A failure to create or open the file reaches the outer catch and gives 4, while an
            // IOException during the copy gives 5; the finally closes the output before any of
            // these values reach the caller.
            mFileText.createNewFile();
            os = new FileOutputStream(mFileText);
            try {
                UtilFile.streamWrite(is, os);
                return 1;
            } catch (IOException e) {
                e.printStackTrace();
                return 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            UtilIO.closeOutput(os);
        }
        return 4;
    }

    private static void streamWrite(InputStream is, OutputStream os) throws IOException {
        int byteCount;
        // Copies in 5 KB chunks until read signals end of stream with -1.
        byte[] buffer = new byte[5 * 1024];
        while ((byteCount = is.read(buffer)) != -1) {
            os.write(buffer, 0, byteCount);
        }
    }

    //把文本内容保存到文件
    public static void saveStrToFile(String str, String filePath) {
        // A missing file is created first; an existing one is truncated by FileOutputStream, so
        // the string replaces the old content. Errors are printed and swallowed, giving the caller
        // no sign of whether the write happened.
        File file = new File(filePath);
        if (file != null && !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            if (fos != null) {
                PrintWriter printWriter = new PrintWriter(fos);
                printWriter.write(str);
                printWriter.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //读取文本文件第一行内容
    public static String readLineFromFile(String filePath) {
        // Returns null for a missing file, an empty file (readLine gives null at end of stream) or
        // a read error, else the first line without its terminator.
        String result = null;
        File file = new File(filePath);
        if (!file.exists()) {
            return result;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            if (reader != null) {
                result = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return result;
    }

    //读取文本文件内容
    public static String readStrFromFile(String filePath) {
        // Lines are appended with no separator, so a file holding "a" and "b" on two lines yields
        // "ab". A missing file gives null, but a read error returns what was collected so far.
        String result = null;
        File file = new File(filePath);
        if (!file.exists()) {
            return result;
        }

        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        try {
            reader = new BufferedReader(new FileReader(filePath));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    //读取流  保存到sd中 待打印进度
    public static int saveStreamToFile(String url, InputStream is, String filePath_dest, long fullSize) {

        // Same codes and steps as the two-argument overload, but fullSize is passed on so progress
        // can be reported.
        if (is == null) {
            return 5;
        }

        //判断是否保存(至少需要5MB空间)
        String dir_save = filePath_dest.substring(0, filePath_dest.lastIndexOf("/"));
        long size_free = UtilMemory.getFreeSize(dir_save);
        if (size_free < 5 * 1024 * 1024L) {
            return 2;
        }
        File mFileText = new File(filePath_dest);
        if (mFileText.exists()) {
            mFileText.delete();
        }
        OutputStream os = null;
        try {
            mFileText.createNewFile();
            os = new FileOutputStream(mFileText);
            try {
                UtilFile.streamWrite(url, is, os, fullSize);
                return 1;
            } catch (IOException e) {
                e.printStackTrace();
                return 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            UtilIO.closeOutput(os);
        }
        return 4;
    }

    //读取流  保存到sd中 待打印进度
    public static int saveStreamToFile(String url, InputStream is, String filePath_dest, long fullSize, boolean isNeedDes) {

        if (is == null) {
            return 5;
        }

        //判断是否保存(至少需要5MB空间)
        String dir_save = filePath_dest.substring(0, filePath_dest.lastIndexOf("/"));
        long size_free = UtilMemory.getFreeSize(dir_save);
        if (size_free < 5 * 1024 * 1024L) {
            return 2;
        }
        File mFileText = new File(filePath_dest);
        // A file of another size, such as one left by a failed download, is written again.
        if (mFileText.exists() && mFileText.length() == fullSize) {
            return 1;
        }

        // An existing file of another size is not deleted first; opening FileOutputStream
        // truncates it before the copy.
        OutputStream os = null;
        try {
            mFileText.createNewFile();
            os = new FileOutputStream(mFileText);
            try {
                UtilFile.streamWrite(url, is, os, fullSize);
                return 1;
            } catch (IOException e) {
                e.printStackTrace();
                return 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            UtilIO.closeOutput(os);
        }
        return 4;
    }

    private static void streamWrite(String url, InputStream is, OutputStream os, long fullSize) throws IOException {
        // fullSize 0 stands for an unknown total, so the copy runs without progress events, which
        // also keeps the percentage calculation from dividing by zero.
        if (fullSize != 0) {
            streamWriteSendProgress(url, is, os, fullSize);
            return;
        }

        int byteCount;
        byte[] buffer = new byte[5 * 1024];
        while ((byteCount = is.read(buffer)) != -1) {
            os.write(buffer, 0, byteCount);
        }
    }

    public static long getFileKbSize(String filePath) {
        File mFile = new File(filePath);
        if (mFile.exists()) {
            // Whole kilobytes, rounded down: 2047 bytes gives 1; a missing file gives 0, as does a
            // file under 1 KB.
            return mFile.length() / 1024;
        }
        return 0;
    }

    public static String getFileName(String filePath) {
        File mFile = new File(filePath);
        if (mFile.exists()) {
            // Last path segment only, or null when nothing exists at the path.
            return mFile.getName();
        }
        return null;
    }

    private static void streamWriteSendProgress(String url, InputStream is, OutputStream os, long fullSize) throws IOException {
        long currentSize = 0;
        int byteCount;
        byte[] buffer = new byte[5 * 1024];

        // One message instance is changed and posted again for each read, so a subscriber keeping
        // it sees later values.
        DownloadProgressMessage msg = new DownloadProgressMessage();
        msg.url = url;

        while ((byteCount = is.read(buffer)) != -1) {
            os.write(buffer, 0, byteCount);
            currentSize += byteCount;
            // The multiplication runs in long before the int cast; for fullSize 20480, a first
            // 5120-byte read gives 25. A stream longer than fullSize reports more than 100.
            msg.progress = (int) (currentSize * 100 / fullSize);
            EventBus.getDefault().post(msg);
        }
    }
}
