/*
 * Runs RetrofitUtil's calls against a local backend with one account, alice with password secret.
 * Successes must reach MySubscriber.onDoNext, while failures post BeanErrorMessage events on the
 * default EventBus instead. setUp registers this class for those events, starts the backend and
 * points AppConfig.httpServerUrl at its HTTP port; tearDown undoes both. Results are read right
 * after subscribe, so the tests rely on each call finishing before subscribe returns.
 */
package nbd.network.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import backend.BackendStandIn;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nbd.bean.BaseBean;
import nbd.config.AppConfig;
import nbd.framework.R;
import nbd.message.http.BeanGetConfig;
import nbd.message.http.BeanLoginMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RetrofitUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects every BeanErrorMessage posted while this test is registered, in posting order.
     */
    private final List<BeanErrorMessage> posted = new ArrayList<BeanErrorMessage>();
    private BackendStandIn backend;

    @Subscribe
    public void on(BeanErrorMessage m) {
        posted.add(m);
    }

    @Before
    public void setUp() throws Exception {
        EventBus.getDefault().register(this);
        backend = new BackendStandIn(Collections.singletonMap("alice", "secret"));
        // Both ports are passed as 0, and the HTTP port actually used is read back on the next
        // line.
        backend.start(0, 0);
        AppConfig.getInstance().httpServerUrl = "http://127.0.0.1:" + backend.getHttpPort() + "/";
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    /**
     * Builds a subscriber that adds each delivered bean to got; its error handling comes from
     * MySubscriber, which is what posts BeanErrorMessage.
     */
    private <T extends BaseBean> MySubscriber<T> collect(final List<T> got) {
        return new MySubscriber<T>(context) {
            @Override
            public void onDoNext(T t) {
                got.add(t);
            }
        };
    }

    @Test
    public void loginThenCallWithTheSession() {
        List<BeanLoginMessage> login = new ArrayList<BeanLoginMessage>();
        RetrofitUtil.LoginRequest(2, "alice", "secret").subscribe(collect(login));
        // The session id returned by the login is the one getConfig must accept.
        String session = login.get(0).getSession_id();
        List<BeanGetConfig> config = new ArrayList<BeanGetConfig>();
        RetrofitUtil.getConfig(session).subscribe(collect(config));
        assertEquals(1, config.size());
        assertTrue(posted.isEmpty());
    }

    @Test
    public void wrongPasswordAndUnknownSessionPostTheirErrors() {
        List<BaseBean> got = new ArrayList<BaseBean>();
        RetrofitUtil.LoginRequest(2, "alice", "wrong").subscribe(collect(got));
        RetrofitUtil.getConfig("unknown").subscribe(collect(got));
        // Neither failed call delivers a bean; each posts exactly one error instead.
        assertTrue(got.isEmpty());
        assertEquals(2, posted.size());
        // Wrong password: result 2, with the account_manager title and the account-error text.
        assertPosted(posted.get(0), 2, R.string.account_manager, context.getString(R.string.exception_account_error));
        // Unknown session: result 4, with the session-timeout title and the session-error text.
        assertPosted(posted.get(1), 4, R.string.exception_session_time_out, context.getString(R.string.exception_session_error));
    }

    private void assertPosted(BeanErrorMessage m, int result, int title, String msg) {
        assertEquals(result, m.result);
        assertEquals(context.getString(title), m.title);
        assertEquals(msg, m.msg);
    }

    @Test
    public void refusedConnectionIsNetError() throws Exception {
        // Binding port 0 and then closing the socket leaves a local port with nothing listening,
        // so the connection is refused.
        ServerSocket free = new ServerSocket(0);
        int deadPort = free.getLocalPort();
        free.close();
        AppConfig.getInstance().httpServerUrl = "http://127.0.0.1:" + deadPort + "/";
        RetrofitUtil.getLoginCommand("serial").subscribe(collect(new ArrayList<BaseBean>()));
        assertEquals(1, posted.size());
        // A refused connection is reported as result 10003 with a fixed message.
        assertEquals(10003, posted.get(0).result);
        assertEquals("连接服务器失败", posted.get(0).msg);
    }

    @Test
    public void noNetworkPostsErrorAndSkipsTheRequest() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request is skipped; only the error event is posted.
        shadowOf(cm).setActiveNetworkInfo(null);
        List<BaseBean> got = new ArrayList<BaseBean>();
        MySubscriber<BaseBean> subscriber = collect(got);
        RetrofitUtil.getLoginCommand("serial").subscribe(subscriber);
        assertTrue(got.isEmpty());
        // The subscriber has unsubscribed itself, and the error text is the one ExceptionHandle
        // gives a plain Exception.
        assertTrue(subscriber.isUnsubscribed());
        assertEquals(1, posted.size());
        assertEquals(10003, posted.get(0).result);
        assertEquals(ExceptionHandle.handleException(new Exception()).message, posted.get(0).msg);
    }

    @Test
    public void apiExceptionPostsItsTitleAndText() {
        int[] results = {5, 7, 8, 26};
        int[][] texts = {
                {R.string.exception_permission, R.string.exception_not_permission},
                {R.string.exception_not_device, R.string.please_enter_account},
                {R.string.login_manager, R.string.exception_account_login},
                {R.string.task_manager, R.string.exception_task_run}};
        MySubscriber<BaseBean> subscriber = collect(new ArrayList<BaseBean>());
        for (int i = 0; i < results.length; i++) {
            // Calls onError directly, with no network call, to check how each ApiException code
            // maps to a title and text.
            subscriber.onError(new ApiException(results[i]));
            // Traced: code 5 is posted with result 0, and the other codes keep their value. Code 7
            // posts the exception_not_device title with the please_enter_account text followed by
            // Build.SERIAL.
            assertPosted(posted.get(i), results[i] == 5 ? 0 : results[i], texts[i][0],
                    context.getString(texts[i][1]) + (results[i] == 7 ? Build.SERIAL : ""));
        }
    }
}
