/*
 * Maps a failed request's Throwable to a ResponseThrowable. The result keeps the original as its
 * cause and adds a user-facing Chinese message picked by the error type.
 */
package nbd.network.retrofit;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把请求异常转为给用户看的提示
 */
public class ExceptionHandle {

    public static ResponseThrowable handleException(Throwable e) {
        // The checks run in order and the first matching type wins. An HTTP failure adds its
        // status code, so a 404 appears at the end of the text.
        if (e instanceof HttpException) {
            return new ResponseThrowable(e, "网络错误，HTTP状态码" + ((HttpException) e).code());
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ResponseThrowable(e, "连接服务器失败");
        } else if (e instanceof SocketTimeoutException) {
            return new ResponseThrowable(e, "连接超时");
        } else if (e instanceof JsonParseException) {
            return new ResponseThrowable(e, "数据解析错误");
        }
        // Anything unmatched, including ApiException and parse errors outside Gson's
        // JsonParseException, gets the generic network message.
        return new ResponseThrowable(e, "网络不可用，请检查网络");
    }

    public static class ResponseThrowable extends Exception {
        /**
         * Repeats the text in a public field, alongside getMessage.
         */
        public String message;

        public ResponseThrowable(Throwable cause, String message) {
            super(message, cause);
            this.message = message;
        }
    }
}
