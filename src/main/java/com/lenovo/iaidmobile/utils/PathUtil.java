package com.lenovo.iaidmobile.utils;

import java.io.File;

import nbd.config.AppConfig;

public class PathUtil {


    /**
     * mkdir creates only the last directory level, so a folder fails to be created if its parent
     * is missing.
     */
    public static void initDir() {
        File crashFile = new File(AppConfig.getInstance().crashLocalPath);
        if (!crashFile.exists()) {
            crashFile.mkdir();
        }
        File imgFile = new File(AppConfig.getInstance().IMG_PATH);
        if (!imgFile.exists()) {
            imgFile.mkdir();
        }
        File apkFile = new File(AppConfig.getInstance().APK_PATH);
        if (!apkFile.exists()) {
            apkFile.mkdir();
        }
        File pdfFile = new File(AppConfig.getInstance().PDF_PATH);
        if (!pdfFile.exists()) {
            pdfFile.mkdir();
        }
    }

    public static String getHttpImgSavePath(String url) {
        String path = url.replaceAll("[?#].*", "");
        int index = path.lastIndexOf(".");
        // The name is the MD5 of the URL plus the text from the last dot of its last path segment,
        // query left out. For ".../a.png?v=1" this gives "<md5>.png". A last segment with no dot,
        // or only a dot at its start, gets no extension.
        String newPath = index > path.lastIndexOf("/") + 1 ? AppConfig.getInstance().IMG_PATH + File.separator + MD5Util.getMD5Str(url) + path.substring(index, path.length()) : AppConfig.getInstance().IMG_PATH + File.separator + MD5Util.getMD5Str(url);
        return newPath;
    }

    public static String getDownLoadImgSavePath(String url) {
        String path = url.replaceAll("[?#].*", "");
        int index = path.lastIndexOf(".");
        String newPath = index > path.lastIndexOf("/") + 1 ? AppConfig.getInstance().IMG_PATH + File.separator + MD5Util.getMD5Str(url) + path.substring(index, path.length()) : AppConfig.getInstance().IMG_PATH + File.separator + MD5Util.getMD5Str(url);
        return newPath;
    }

    public static String getDownLoadPdfSavePath(String url) {
        // Always uses a .pdf extension, whatever the URL ends with.
        return AppConfig.getInstance().PDF_PATH + File.separator + MD5Util.getMD5Str(url) + ".pdf";
    }

    public static String getDownLoadApkSavePath(String url) {
        String path = url.replaceAll("[?#].*", "");
        int index = path.lastIndexOf(".");
        String newPath = index > path.lastIndexOf("/") + 1 ? AppConfig.getInstance().APK_PATH + File.separator + MD5Util.getMD5Str(url) + path.substring(index, path.length()) : AppConfig.getInstance().APK_PATH + File.separator + MD5Util.getMD5Str(url);
        return newPath;
    }

    public static String getApkSavePath(String apkName) {
        File destDir = new File(AppConfig.getInstance().APK_PATH);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return destDir + File.separator + apkName;
    }

    public static String getApkName(String url) {
        String path = url.replaceAll("[?#].*", "");
        int index = path.lastIndexOf(".");
        // Falls back to a fixed name when the URL's last path segment has no dot, so all such
        // downloads share one file.
        String newPath = index > path.lastIndexOf("/") + 1 ? MD5Util.getMD5Str(url) + path.substring(index, path.length()) : "AH.apk";
        return newPath;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param sPath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String sPath) {
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Stops at the first failure and leaves any remaining entries in place. listFiles can
        // return null if the directory cannot be read.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } //删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false for directories and for paths that do not exist.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }
}
