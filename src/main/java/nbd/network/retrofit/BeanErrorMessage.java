/*
 * Error text for display in public fields; the two-argument constructor leaves result at 0, the
 * default for int.
 */
package nbd.network.retrofit;

/**
 * 错误提示：错误码、标题、内容
 */
public class BeanErrorMessage {
    public int result;
    public String title;
    public String msg;

    public BeanErrorMessage(int result, String title, String msg) {
        this.result = result;
        this.title = title;
        this.msg = msg;
    }

    public BeanErrorMessage(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }
}
