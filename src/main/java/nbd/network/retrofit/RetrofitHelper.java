/*
 * Supplies the API interface used for every HTTP call. getServer reads AppConfig.httpServerUrl
 * each time and builds a new Retrofit service only when none exists or the address has changed. A
 * new URL therefore takes effect on the next getServer call, while objects already obtained keep
 * the old address. Responses are parsed with Gson and returned as RxJava Observables, which send
 * nothing until subscribed.
 */
package nbd.network.retrofit;

import java.util.Map;

import nbd.config.AppConfig;
import nbd.message.http.BeanGetAllCommand;
import nbd.message.http.BeanGetConfig;
import nbd.message.http.BeanGetContract;
import nbd.message.http.BeanGetVersion;
import nbd.message.http.BeanLoginMessage;
import nbd.message.http.BeanSendGpsResult;
import nbd.message.http.BeanTaskList;
import nbd.message.http.CommitTaskResult;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Retrofit服务，地址取自AppConfig.httpServerUrl，地址变化时重建
 */
public class RetrofitHelper {
    private static RetrofitHelper instance = null;
    /**
     * The address the current server was built with, compared against AppConfig on every getServer
     * call.
     */
    private String baseUrl;
    private ApiServer server;

    public static synchronized RetrofitHelper getInstance() {
        if (instance == null) {
            instance = new RetrofitHelper();
        }
        return instance;
    }

    /**
     * Synchronized so that threads seeing a new address build the service once and never see
     * baseUrl and server from different builds.
     */
    public synchronized ApiServer getServer() {
        String url = AppConfig.getInstance().httpServerUrl;
        // Retrofit requires the base URL to end in a slash, as the default does; relative paths
        // resolve against it, so host:8080/ plus api gives host:8080/api.
        if (server == null || !url.equals(baseUrl)) {
            baseUrl = url;
            server = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiServer.class);
        }
        return server;
    }

    /**
     * 所有请求以表单提交到同一接口，action区分功能
     */
    public interface ApiServer {
        @FormUrlEncoded
        @POST("api")
        Observable<BeanGetVersion> checkVersion(@FieldMap Map<String, Object> parameters);

        @FormUrlEncoded
        @POST("api")
        Observable<BeanGetAllCommand> getLoginCommand(@FieldMap Map<String, Object> parameters);

        @FormUrlEncoded
        @POST("api")
        Observable<BeanLoginMessage> voiceLoginRequest(@FieldMap Map<String, Object> parameters);

        @FormUrlEncoded
        @POST("api")
        Observable<BeanGetConfig> getConfig(@FieldMap Map<String, Object> parameters);

        @FormUrlEncoded
        @POST("api")
        Observable<BeanGetContract> getUserList(@FieldMap Map<String, Object> parameters);

        @FormUrlEncoded
        @POST("api")
        Observable<BeanTaskList> getTaskList(@FieldMap Map<String, Object> parameters);

        @FormUrlEncoded
        @POST("api")
        Observable<CommitTaskResult> commitTask(@FieldMap Map<String, Object> parameters);

        @FormUrlEncoded
        @POST("api")
        Observable<BeanSendGpsResult> sendGps(@FieldMap Map<String, Object> parameters);
    }
}
