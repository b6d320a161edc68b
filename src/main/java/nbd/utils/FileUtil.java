/*
 * Static file helpers that read a file's text or first line, write a string or stream to a path,
 * copy a directory tree, report existence, size and name, and look up an app URL in a JSON file.
 * The JSON lookup reads its file through readStrFromFile. The stream savers check free space on
 * the parent directory through UtilMemory before touching the target file. Errors are mostly
 * printed and turned into null or numeric result codes; copyFolder is the exception and passes
 * IOException to its caller.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件操作类
 * 
 */
public class FileUtil {

	/**
	 * 从文件中读取多个伪装app中的应用url
	 * 
	 * @param appName
	 *            需要查找的应用名
	 * @param filePath
	 *            文件路径
	 * @return 对应app对应的应用url
	 */
	public static String getAppUrlFromFile(String appName, String filePath) {
		// Stays null when the file is missing, no entry matches, or the JSON cannot be parsed.
		String strAppUrl = null;
		String strMapJson = FileUtil.readStrFromFile(filePath);
		try {
			if (strMapJson != null) {
				// The file must hold a top-level array of objects, each with "appname"; an entry
				// without it throws JSONException, which ends the search with whatever was found
				// so far.
				JSONArray jsonArray = new JSONArray(strMapJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temAppInfo = jsonArray.getJSONObject(i);
					String name = temAppInfo.getString("appname");
					// A matching entry lacking urlMap.appurl does not end the loop, so a later
					// entry with the same name can still supply the URL; the first one found wins.
					if (name.equals(appName)) {
						if (temAppInfo.has("urlMap")) {
							JSONObject urlMap = temAppInfo.getJSONObject("urlMap");
							if (urlMap.has("appurl")) {
								strAppUrl = urlMap.getString("appurl");
								break;
							}
						}
					} else {
						continue;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strAppUrl;
	}

	/**
	 * 本地copy文件
	 */
	public static void copyFolder(File src, File dest) throws IOException {
		// Recurses so directories are mirrored and files copied byte for byte; mkdir creates only
		// the last level, so dest's parent must already exist.
		if (src.isDirectory()) {
			if (!dest.exists()) {
				dest.mkdir();
			}
			String[] list = src.list();
			for (String file : list) {
				File fileSrc = new File(src, file);
				File fileDest = new File(dest, file);
				copyFolder(fileSrc, fileDest);
			}
		} else {
			try (InputStream in = new FileInputStream(src);
					OutputStream out = new FileOutputStream(dest)) {
				byte[] buffer = new byte[1024];
				int length;
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			}
		}
	}

	/**
	 * 判断文件是否存在
	 */
	public static boolean isExitFile(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * @param is
	 *            {@link InputStream} 数据流
	 * @param path
	 *            保存的路径
	 * @Description 保存数据流到指定路径
	 * @return 1 成功 2 空间不足 4 文件创建失败 5 数据流为空或写入失败
	 */
	public static int saveStreamToFile(InputStream is, String path) {
		if (is == null) {
			return 5;
		}
		// The free-space check runs on the text before the last '/', e.g. /sdcard/a/b.txt checks
		// /sdcard/a, so the path needs at least one '/'.
		long freeMemory = UtilMemory.getFreeSize(path.substring(0, path.lastIndexOf("/")));
		// 至少需要5MB可用空间
		if (freeMemory < 5242880L) {
			return 2;
		}
		File mFile = new File(path);
		// An existing file is replaced, not appended to.
		if (mFile.exists()) {
			mFile.delete();
		}
		FileOutputStream mOutputStream = null;
		int result;
		try {
			mFile.createNewFile();
			mOutputStream = new FileOutputStream(mFile);
			// The inner catch separates a failed write (5) from a failed create or open (4); the
			// input stream is not closed here.
			try {
				streamWrite(is, mOutputStream);
				result = 1;
			} catch (IOException e) {
				e.printStackTrace();
				result = 5;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 4;
		} finally {
			if (mOutputStream != null) {
				try {
					mOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 把数据流写入指定文件
	 */
	private static void streamWrite(InputStream is, OutputStream os) throws IOException {
		// Copies 5 KB at a time until read returns -1.
		byte[] buffer = new byte[5 * 1024];// 缓冲数组，每次读取5K字节
		int temp;
		while ((temp = is.read(buffer)) != -1) {
			os.write(buffer, 0, temp);
		}
	}

	/**
	 * Overwrites the whole file, since FileOutputStream truncates; failures are only printed.
	 */
	public static void saveStrToFile(String strPage, String path) {
		File mFile = new File(path);
		if (mFile != null && !mFile.exists()) {
			try {
				mFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream mOutputStream = null;
		try {
			mOutputStream = new FileOutputStream(path);
			if (mOutputStream != null) {
				PrintWriter mPrintWriter = new PrintWriter(mOutputStream);
				mPrintWriter.write(strPage);
				// The PrintWriter buffers, so it is flushed before the finally block closes the
				// underlying stream.
				mPrintWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mOutputStream != null) {
				try {
					mOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns only the first line without its terminator, or null when the file is missing, empty
	 * or unreadable.
	 */
	public static String readLineFromFile(String path) {
		File mFile = new File(path);
		if (!mFile.exists()) {
			return null;
		}
		String result = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(path));
			if (br != null) {
				result = br.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * @param path
	 *            文件路径
	 * @return 文件的内容 以字符串的形式
	 */
	public static String readStrFromFile(String path) {
		File mFile = new File(path);
		if (!mFile.exists()) {
			return null;
		}
		// Lines are joined without separators, so "a\nb" becomes "ab"; a read error returns what
		// was read so far, and null comes only from a missing file.
		StringBuffer strBuff = new StringBuffer();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(path));
			String lineStr = null;
			while ((lineStr = br.readLine()) != null) {
				strBuff.append(lineStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return strBuff.toString();
	}

	/**
	 * @param is
	 *            {@link InputStream} 数据流
	 * @param path
	 *            保存的路径
	 * @Description 在指定路径创建文件，已存在时先删除
	 * @return 1 成功 2 空间不足 4 文件创建失败 5 数据流为空
	 */
	public static int saveStreamToFile(String download_url, InputStream is, String path, long totalBytes) {
		// After the same null and space checks, this overload only creates an empty file at path;
		// the stream, url and totalBytes are not read here.
		if (is == null) {
			return 5;
		}
		long freeMemory = UtilMemory.getFreeSize(path.substring(0, path.lastIndexOf("/")));
		// 至少需要5MB可用空间
		if (freeMemory < 5242880L) {
			return 2;
		}
		File mFile = new File(path);
		if (mFile.exists()) {
			mFile.delete();
		}
		FileOutputStream mOutputStream = null;
		try {
			mFile.createNewFile();
			mOutputStream = new FileOutputStream(mFile);
		} catch (Exception e) {
			e.printStackTrace();
			return 4;
		} finally {
			if (mOutputStream != null) {
				try {
					mOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 1;
	}

	/**
	 * @param is
	 *            {@link InputStream} 数据流
	 * @param path
	 *            保存的路径
	 * @Description 在指定路径创建文件，已存在时直接返回成功
	 * @return 1 成功 2 空间不足 4 文件创建失败 5 数据流为空
	 */
	public static int saveStreamToFile(String download_url, InputStream is, String path, long totalBytes, boolean isApk) {
		if (is == null) {
			return 5;
		}
		long freeMemory = UtilMemory.getFreeSize(path.substring(0, path.lastIndexOf("/")));
		// 至少需要5MB可用空间
		if (freeMemory < 5242880L) {
			return 2;
		}
		File mFile = new File(path);
		// An existing file counts as success and is left as it is.
		if (mFile.exists()) {
			return 1;
		}
		FileOutputStream mOutputStream = null;
		try {
			mFile.createNewFile();
			mOutputStream = new FileOutputStream(mFile);
		} catch (Exception e) {
			e.printStackTrace();
			return 4;
		} finally {
			if (mOutputStream != null) {
				try {
					mOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 1;
	}

	/**
	 * 获取某个文件的大小
	 * 
	 * @param path
	 * @return 文件的大小（以KB为单位） *
	 */
	public static long getFileKbSize(String path) {
		File mFile = new File(path);
		if (!mFile.exists()) {
			return 0l;
		}
		// Integer division rounds down: 1500 bytes gives 1, and anything under 1024 gives 0, the
		// same as a missing file.
		return mFile.length() / 1024l;
	}

	/**
	 * 获取某个文件的名字
	 * 
	 * @param path
	 * @return 文件名，文件不存在时为null
	 */
	public static String getFileName(String path) {
		File mFile = new File(path);
		if (!mFile.exists()) {
			return null;
		}
		return mFile.getName();
	}

}
