/*
 * Wraps an RxJava 1 subscriber for responses whose beans carry a result code, and reports every
 * failure as an EventBus BeanErrorMessage. onStart checks connectivity first; when there is no
 * network it posts a network error and unsubscribes. onNext passes a bean with result 1 to the
 * subclass's onDoNext and sends any other result into onError as an ApiException, where the code
 * picks the strings posted. Other exceptions go through ExceptionHandle to onNetError.
 */
package nbd.network.retrofit;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import nbd.bean.BaseBean;
import nbd.framework.R;
import nbd.utils.UtilNet;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Subscriber基类
 * 对Http和error基础请求进行统一处理
 */
public abstract class MySubscriber<T extends BaseBean> extends Subscriber<T> {

    /**
     * Used for the connectivity check in onStart and to resolve every error string posted from
     * onError.
     */
    private Context context;

    public MySubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("tag", "MySubscriber.onStart()");
        // With no network the error is posted at once and the subscription is dropped, so this
        // subscriber receives no later onNext or onError.
        if (!UtilNet.isConnectNetWork(context)) {
            // A fresh Exception carries no message; ExceptionHandle turns it into the
            // ResponseThrowable that onNetError posts.
            onNetError(ExceptionHandle.handleException(new Exception()));
            if (!isUnsubscribed()) {
                unsubscribe();
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Log.i("tag", "MySubscriber.throwable =" + throwable.toString());
        if (throwable instanceof ApiException) {
            ApiException bean = (ApiException) throwable;
            Log.i("tag", "MySubscriber.throwable ** result=" + bean.getResult());
            // Codes 4, 7, 8 and 26 each post their own title and text with the code attached, 5
            // posts its strings without a code, and any other code gets the account error strings.
            if (4 == bean.getResult()) {
                EventBus.getDefault().post(new BeanErrorMessage(bean.getResult(),
                        context.getResources().getString(R.string.exception_session_time_out), context.getResources().getString(R.string.exception_session_error)));
            } else if (5 == bean.getResult()) {
                EventBus.getDefault().post(new BeanErrorMessage(context.getResources().getString(R.string.exception_permission),
                        context.getResources().getString(R.string.exception_not_permission)));
            } else if (7 == bean.getResult()) {
                // The device serial from Build.SERIAL is appended to the message text.
                EventBus.getDefault().post(new BeanErrorMessage(bean.getResult(),
                        context.getResources().getString(R.string.exception_not_device),
                        context.getResources().getString(R.string.please_enter_account) + Build.SERIAL));
            } else if (8 == bean.getResult()) {
                EventBus.getDefault().post(new BeanErrorMessage(bean.getResult(),
                        context.getResources().getString(R.string.login_manager),
                        context.getResources().getString(R.string.exception_account_login)));
            } else if (26 == bean.getResult()) {
                EventBus.getDefault().post(new BeanErrorMessage(bean.getResult(),
                        context.getResources().getString(R.string.task_manager),
                        context.getResources().getString(R.string.exception_task_run)));
            } else {
                EventBus.getDefault().post(new BeanErrorMessage(bean.getResult(),
                        context.getResources().getString(R.string.account_manager),
                        context.getResources().getString(R.string.exception_account_error)));
            }

        } else if (throwable instanceof Exception) {
            // A Throwable that is not an Exception reaches neither branch and is only logged
            // above.
            Log.i("tag", "onError: @@@@@@@@" + throwable.getMessage());
            onNetError(ExceptionHandle.handleException(throwable));

        }
    }

    public void onNetError(ExceptionHandle.ResponseThrowable e) {
        e.printStackTrace();
        // Every network failure, whether from onStart or onError, is posted with code 10003 and
        // this fixed title; subclasses can override to change that.
        EventBus.getDefault().post(new BeanErrorMessage(10003, "网络异常", e.message));
    }


    @Override
    public void onCompleted() {
        // Completion only logs; results are handled in onNext.
        Log.i("tag", "MySubscriber.onComplete()");
    }

    @Override
    public void onNext(T t) {
        // Beans with any other result go to onError, which posts that result's title and text.
        if (1 == t.getResult()) {
            onDoNext(t);
        } else {
            onError(new ApiException(t.getResult()));
        }

    }


    /**
     * 执行Next方法
     */
    public abstract void onDoNext(T t);

}
