/*
 * Builds the Retrofit stack used to call ApiService: an OkHttp client with 10-second timeouts and
 * body-level logging, the Gson converter from this package, and the RxJava 2 call adapter, so each
 * ApiService method returns an Observable of HttpResult. getInstance and getInstanceWithBaseUrl
 * build a new client on every call and overwrite the static instance; getApiService then creates
 * the service proxy. The system property staff.server overrides the base address for API calls
 * and, through serverUrl, for media URLs.
 */
package com.lorvomex.staff.http;

import com.lorvomex.staff.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * @类名：RetrofitClient
 * @描述：构建网络请求
 */
public class RetrofitClient {
    private static RetrofitClient instance;
    private static Gson gson;
    private Retrofit retrofit;
    private okhttp3.OkHttpClient client;

    private RetrofitClient() {
        HttpLoggingInterceptor.Logger logger= new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.d("日志：" + message);
            }
        };
        // BODY level logs request and response lines, headers and full bodies through LogUtil.d.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(logger)
                .setLevel(HttpLoggingInterceptor.Level.BODY);

        client = new OkHttpClient.Builder()
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)//设置写的超时时间
                .readTimeout(10000L, TimeUnit.MILLISECONDS)//设置读取超时时间
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)//设置连接超时时间
                .retryOnConnectionFailure(true)
                .addInterceptor(loggingInterceptor)
                .build();
        // The converter factory uses the shared Gson. The base URL, whether given here or taken
        // from staff.server, must end with a slash or Retrofit rejects it.
        retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(server("http://api.example/"))
                .build();
    }

    private RetrofitClient(String baseUrl) {
        HttpLoggingInterceptor.Logger logger= new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.d("日志：" + message);
            }
        };
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(logger)
                .setLevel(HttpLoggingInterceptor.Level.BODY);

        client = new OkHttpClient.Builder()
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)//设置写的超时时间
                .readTimeout(10000L, TimeUnit.MILLISECONDS)//设置读取超时时间
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)//设置连接超时时间
                .retryOnConnectionFailure(true)
                .addInterceptor(loggingInterceptor)
                .build();
        retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(server(baseUrl))//baseUrl 抽离
                .build();
    }

    // 系统属性 staff.server 设置时替换基础地址
    private static String server(String baseUrl) {
        return System.getProperty("staff.server", baseUrl);
    }

    // 系统属性 staff.server 设置时，图片和视频地址换成它的协议、主机和端口，路径不变
    public static String serverUrl(String url) {
        // If the property is absent or not an http(s) URL, or url is null or cannot be parsed, the
        // URL is returned as is.
        HttpUrl to = HttpUrl.parse(System.getProperty("staff.server", ""));
        HttpUrl from = url == null ? null : HttpUrl.parse(url);
        if (to == null || from == null) {
            return url;
        }
        return from.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    public static RetrofitClient getInstance() {
        instance = new RetrofitClient();
        return instance;
    }

    public static RetrofitClient getInstanceWithBaseUrl(String baseUrl) {
        instance = new RetrofitClient(baseUrl);
        return instance;
    }

    public static Gson getGson() {
        // Created once on first use and shared by the converter factories of both constructors.
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(String.class, new GsonStringAdapter())
                    .create();
        }
        return gson;
    }

    public ApiService getApiService() {
        // Each call asks Retrofit for a new ApiService proxy bound to this client's base URL and
        // converters.
        return retrofit.create(ApiService.class);
    }
}
