/*
 * Creates Retrofit service proxies over OkHttp with Gson conversion. getService shares one
 * OkHttpClient, which carries CommonParamInterceptor and a logging interceptor. It also caches one
 * Retrofit for the base URL used most recently. getOtherService builds a new client and a new
 * Retrofit on every call, with 10-second timeouts and no CommonParamInterceptor, so its requests
 * get neither the shared parameters nor a sign. Both paths use the same lazily built Gson.
 */
package com.taldatix.app.network

import android.util.Log
import com.daltato.utils.system.AppRuntimeUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.taldatix.app.network.gsonFactory.DoubleDefaultAdapter
import com.taldatix.app.network.gsonFactory.IntegerDefaultAdapter
import com.taldatix.app.network.gsonFactory.LongDefaultAdapter
import com.taldatix.app.network.gsonFactory.StringNullAdapter
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

private const val TAG = "RetrofitUtil"

object RetrofitClient {

    /**
     * Built by getService and shared by every service it creates for the same base URL.
     */
    private var mRetrofit: Retrofit? = null

    private var mWXRetrofit: Retrofit? = null

    private var gson: Gson? = null

    // 首次调用时创建并缓存Gson
    private fun buildGson(): Gson {
        if (gson == null) {
            // Adapters are registered for both the boxed and the primitive class of each type,
            // because Gson matches adapters by exact type and a Kotlin Int, Long or Double field
            // can compile to either one.
            gson = GsonBuilder()
                .registerTypeAdapter(Int::class.java, IntegerDefaultAdapter())
                .registerTypeAdapter(Int::class.javaPrimitiveType, IntegerDefaultAdapter())
                .registerTypeAdapter(Double::class.java, DoubleDefaultAdapter())
                .registerTypeAdapter(Double::class.javaPrimitiveType, DoubleDefaultAdapter())
                .registerTypeAdapter(Long::class.java, LongDefaultAdapter())
                .registerTypeAdapter(Long::class.javaPrimitiveType, LongDefaultAdapter())
                .registerTypeAdapter(String::class.java, StringNullAdapter())
                .create()
        }
        return gson!!
    }

    /**
     * callTimeout bounds the whole call, at 10 minutes here. Redirects are not followed, so a 3xx
     * response reaches the caller as it is.
     */
    private val mOkClient: OkHttpClient = OkHttpClient.Builder()
        .callTimeout(10, TimeUnit.MINUTES)
        .connectTimeout(10, TimeUnit.MINUTES)
        .readTimeout(10, TimeUnit.MINUTES)
        .writeTimeout(10, TimeUnit.MINUTES)
        .retryOnConnectionFailure(true)
        .followRedirects(false)
        .addInterceptor(CommonParamInterceptor())
        .addInterceptor(
            HttpLoggingInterceptor {
                // Full request and response bodies are logged only in debug runs; otherwise the
                // level is NONE.
                Log.d(TAG, "log: $it")
            }.setLevel(if (AppRuntimeUtils.isDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        )
        .build()

    /**
     * The Retrofit is built on the first call and again whenever another baseUrl is passed; calls
     * with the same baseUrl get the cached instance.
     */
    fun <T> getService(
        serviceClass: Class<T>,
        baseUrl: String = ApiConfig.BASE_URL
    ): T {
        // Only the last base URL is cached. Calls with BASE_URL, then MSG_BASE_ADDRESS, then
        // BASE_URL again therefore build a new Retrofit on each of the three calls.
        if (mRetrofit?.baseUrl()?.toString() != baseUrl) {
            mRetrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mOkClient)
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .build()
        }
        // create returns a new proxy on each call, and that proxy uses the Retrofit that made it.
        // A later rebuild does not change services that have already been returned.
        return mRetrofit!!.create(serviceClass)
    }

    fun <T> getOtherService(
        serviceClass: Class<T>,
        baseUrl: String
    ): T {
        // Nothing is cached here, so each call allocates a separate OkHttpClient with its own
        // connection pool and dispatcher.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(
                OkHttpClient.Builder()
                    .callTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .followRedirects(false)
                    .addInterceptor(
                        HttpLoggingInterceptor {
                            Log.d(TAG, "log: $it")
                        }.setLevel(if (AppRuntimeUtils.isDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
                    )
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create(buildGson()))
            .build().create(serviceClass)
    }

}
