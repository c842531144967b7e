/*
 * Holds one process-wide Retrofit setup built by a lazily created singleton. It has a shared
 * OkHttpClient whose interceptors attach saved cookies, run TokenInterceptor, save returned
 * cookies and log. That client is wrapped in a Retrofit at Const.API_BASE_URL with a lenient Gson
 * converter and an RxJava2 call adapter. createService hands out ServiceGenerator proxies from
 * that Retrofit, and createClient lazily builds a second client without the cookie or token
 * interceptors. Both clients check TLS against the platform default trust store and hostname
 * verifier. Whether anything is built depends on the flag passed to the first get call.
 */
package com.valnevel.mlily3.service.api;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.GsonBuilder;
import com.valnevel.mlily3.util.Const;
import com.valnevel.mlily3.util.KLog;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class RetrofitHelper {
    private static RetrofitHelper instance;
    private Retrofit retrofit;
    private OkHttpClient client;
    private OkHttpClient downloadClient;
    private HttpLoggingInterceptor loggingInterceptor;
    private GsonConverterFactory gsonConverterFactory;
    private RxJava2CallAdapterFactory rxJava2CallAdapterFactory;

    private RetrofitHelper(boolean ignoreInit) {
        retrofit = null;
        client = null;
        downloadClient = null;
        loggingInterceptor = null;
        gsonConverterFactory = null;
        rxJava2CallAdapterFactory = null;
        // With ignoreInit true every field stays null; createService and createClient depend on
        // fields that only init sets.
        if (!ignoreInit) {
            init();
        }
    }

    /**
     * Null key and trust managers make SSLContext.init fall back to the platform defaults; any
     * failure is logged and null is returned.
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sc.init(null, null,
                    new SecureRandom());
            sslSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            KLog.d("SSLSocketFactory Error");
        }
        return sslSocketFactory;
    }

    /**
     * The platform default trust manager, the one the null trust managers above stand for. OkHttp
     * takes it beside the factory (the factory-only form fails on a desktop JVM 9+).
     */
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            // Assumes the first manager from the default algorithm and default key store is an
            // X509TrustManager; a failed cast or lookup surfaces as IllegalStateException.
            return (X509TrustManager) tmf.getTrustManagers()[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }


    /**
     * Only the first call's ignoreInit counts; later calls return the same instance whatever flag
     * they pass.
     */
    public static RetrofitHelper get(boolean ignoreInit) {
        if (instance == null) {
            synchronized (RetrofitHelper.class) {
                if (instance == null) {
                    instance = new RetrofitHelper(ignoreInit);
                }
            }
        }
        return instance;
    }

    private void init() {
        // Each piece is created only while still null, so repeated init calls keep existing
        // objects. Level NONE means the logging interceptor records nothing.
        if (loggingInterceptor == null) {
            loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        if (rxJava2CallAdapterFactory == null) {
            rxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create();
        }
        if (gsonConverterFactory == null) {
            gsonConverterFactory = GsonConverterFactory.create(new GsonBuilder()
                    .setLenient()
                    .create());
        }
        if (client == null) {
            // Application interceptors run in the order added. Cookies are attached first, then
            // TokenInterceptor runs. Set-Cookie values are saved once the response comes back, and
            // the logger, added last, sees the request closest to the network.
            client = new OkHttpClient.Builder()
                    .addInterceptor(new ReadCookiesInterceptor())
                    .addInterceptor(new TokenInterceptor())
                    .addInterceptor(new SaveCookiesInterceptor())
                    .addInterceptor(loggingInterceptor)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .sslSocketFactory(createSSLSocketFactory(), systemTrustManager())
                    .hostnameVerifier(new SystemHostnameVerifier())
                    .build();

        }
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Const.API_BASE_URL)
                    .client(client)
                    .addConverterFactory(gsonConverterFactory)
                    .addCallAdapterFactory(rxJava2CallAdapterFactory)
                    .build();
        }
    }

    /**
     * Built on the first call and reused afterwards; it reuses loggingInterceptor, so init must
     * already have run.
     */
    public OkHttpClient createClient() {
        if (downloadClient != null) {
            return downloadClient;
        }
        downloadClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(30, TimeUnit.SECONDS)
                .sslSocketFactory(createSSLSocketFactory(), systemTrustManager())
                .hostnameVerifier(new SystemHostnameVerifier())
                .build();
        return downloadClient;
    }

    public ServiceGenerator createService() {
        return this.retrofit.create(ServiceGenerator.class);
    }

    private class UpdateServerInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            List<String> extend = request.headers("header_extend");
            if (extend != null && extend.size() > 0) {
                // Only the first header_extend value is checked, ignoring case. builder.url swaps
                // the whole URL, path and query included, and the marker header is stripped first
                // so it is not sent.
                if ("update".equals(extend.get(0).toLowerCase())) {
                    // 把带有header_extend=update的请求转到更新服务器
                    builder.removeHeader("header_extend");
                    builder.url(HttpUrl.parse("http://10.0.1.182:8333/"));
                }
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * Delegates to the JVM's default HTTPS hostname verifier instead of OkHttp's own.
     */
    private static class SystemHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
