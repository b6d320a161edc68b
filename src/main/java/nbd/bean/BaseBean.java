/*
 * Common base for HTTP response beans; the result code has no setter and is filled by Gson when a
 * response is parsed.
 */
package nbd.bean;

/**
 * HTTP返回数据基类，result为1表示成功
 */
public class BaseBean {
    private int result;

    public int getResult() {
        return result;
    }
}
