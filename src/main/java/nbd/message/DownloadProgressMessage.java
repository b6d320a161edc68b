/*
 * Plain event object whose public fields are set directly by whoever posts it.
 */
package nbd.message;

/**
 * 下载进度：url及百分比
 */
public class DownloadProgressMessage {
    public String url;
    public int progress;
}
