/*
 * Unchecked, so throwing code need not declare it; code 3 gives the message result = 3.
 */
package nbd.network.retrofit;

/**
 * 服务器返回的业务错误，result为错误码
 */
public class ApiException extends RuntimeException {
    private int result;

    public ApiException(int result) {
        super("result = " + result);
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
