/*
 * Builds Retrofit service proxies, each backed by a newly configured OkHttp client with a retry
 * interceptor, then a basic logging interceptor, and 15-second timeouts. Responses are parsed by
 * one shared Gson instance and returned as RxJava Observables. Also provides RSA public-key
 * encryption of a string to Base64.
 */
package com.bridedor.huibangong.http;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bridedor.huibangong.CustomApplication;
import com.bridedor.huibangong.utils.HttpLogInterceptor;
import com.bridedor.huibangong.utils.DoubleTypeAdapter;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    private final static String CLASS_NAME = "RetrofitUtils";

    /**
     * Created lazily by buildGson and then reused by every client built afterwards.
     */
    private static Gson gson;

    private RetrofitUtils() {

    }

    /**
     * Each call builds a new OkHttpClient and Retrofit instance. OkHttp's own connection-failure
     * retry is turned off, so only the retry interceptor repeats requests. Interceptors run in the
     * order they are added, so each retry passes through the logging interceptor again.
     */
    public static synchronized <T> T createHttpApi(Class<T> clz, String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .addInterceptor(createRetryInterceptor())
                .addInterceptor(createLoggingInterceptor())
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();
        builder.client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        return builder.build().create(clz);
    }

    /**
     * DoubleTypeAdapter is registered for primitive double fields only (Double.TYPE), not for
     * boxed Double.
     */
    public static Gson buildGson() {
        if (gson==null){
            gson = new GsonBuilder()
                    .registerTypeAdapter(Double.TYPE,new DoubleTypeAdapter())
                    .create();
        }
        return gson;
    }

    /**
     * 构建一个重试次数拦截器
     */
    private static Interceptor createRetryInterceptor() {
        return new Interceptor() {
            private final int MAX_RETRY_COUNT = 3;  //最大重试次数

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = null;
                // 非POST请求失败时最多重试3次
                if (!request.method().equals("POST")) {
                    response = doProceed(chain, request);
                    int tryCount = 0;
                    while ((response == null) && tryCount < MAX_RETRY_COUNT) {
                        response = doProceed(chain, request);
                        tryCount++;
                    }
                }
                return response == null ? chain.proceed(request) : response;
            }
        };
    }

    /**
     * Prints and swallows any IOException and returns null, which the retry loop reads as a failed
     * attempt.
     */
    private static Response doProceed(Interceptor.Chain chain, Request request) {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    private static HttpLogInterceptor createLoggingInterceptor() {

        HttpLogInterceptor loggingInterceptor =
                new HttpLogInterceptor();
                loggingInterceptor.setLevel(HttpLogInterceptor.Level.BASIC);
        return loggingInterceptor;
    }

    private static Interceptor createHeaderInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();
                builder.header("accept","application/json");
                builder.header("Connection","close");
                return chain.proceed(builder.build());
            }
        };
    }

    /**
     * Encrypts the UTF-8 bytes with RSA/ECB/PKCS1Padding, so the input must fit in the key size
     * minus 11 bytes, for example 117 bytes for a 1024-bit key; Base64.DEFAULT output contains
     * line breaks.
     */
    public static String encryptByPublicKey(String param, String publicKeyBase64) throws Exception {
        return Base64.encodeToString(encryptByPublicKey(param.getBytes("UTF-8"), publicKeyBase64), Base64.DEFAULT);
    }

    private static byte[] encryptByPublicKey(byte[] data, String publicKeyBase64) throws Exception {

        // The key must be Base64 of an X.509 SubjectPublicKeyInfo encoding; malformed input
        // throws.
        byte[] pbk = Base64.decode(publicKeyBase64.getBytes("UTF-8"), Base64.DEFAULT);

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(pbk);
        // 获取公钥对象
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(x509KeySpec);
        // 加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    /**
     * 获取设备id，为空时生成随机UUID
     */
    private static String getDeviceId() {
        // While the stored id is empty, every call returns a new random UUID, because the
        // generated value is not saved.
        String deviceId = CustomApplication.deviceId;
        if(TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

}
