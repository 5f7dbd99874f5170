/*
 * Builds HTTP requests from a path, method, headers and parameters, then sends them asynchronously
 * through one shared OkHttp client created on first use. The base URL comes from URLSelector by
 * domain and backup flag, and is joined to the path with exactly one slash between them. GET
 * parameters go into the query string; every other method is sent as POST with the parameters as a
 * JSON body. The raw response text is handed to onResponse. Failures go to onFailure, tagged by
 * stage: setup, transport, or reading and handling the response.
 */
package com.daltato.ht_net.api_net

import com.daltato.ht_net.base_url.API_DOMAIN
import com.daltato.ht_net.base_url.URLSelector
import com.daltato.ht_net.error.ErrorCode
import com.google.gson.Gson
import com.google.gson.JsonIOException
import java.io.IOException
import java.io.StringWriter
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class ApiNetClient private constructor() {
    companion object {
        private const val tag = "HTApiNetClient"
        @JvmStatic
        val instance : ApiNetClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiNetClient()
        }
    }

    private val netConfig = ApiNetConfig.getInstance()
    private val gson: Gson by lazy {
        Gson()
    }

    /**
     * The getter returns 20000 milliseconds on each read, matching the connect timeout set below.
     */
    private val outTimeout: Long
        get() = 20000

    /**
     * Built on the first request only, so the config's interceptors and debug flag are read once;
     * interceptors added to the config later never reach this client. In debug mode the logging
     * interceptor runs after the configured ones.
     */
    private val okHttpClient: OkHttpClient by lazy  {
        OkHttpClient.Builder().apply {
            connectTimeout(20000, TimeUnit.MILLISECONDS)
            readTimeout(outTimeout, TimeUnit.MILLISECONDS)
            for (item in netConfig.interceptorList) {
                addInterceptor(item)
            }
            if (netConfig.isDebug) {
                val loggingInterceptor = HttpLoggingInterceptor()
                addInterceptor(loggingInterceptor)
            }
        }.build()
    }



    /**
     * Results arrive on OkHttp's callback thread, but setup failures call onFailure on the
     * caller's thread before this method returns.
     */
    fun sendRequest(
        url: String,
        method: String?,
        useBackupUrl: Boolean = false,
        apiDomain: API_DOMAIN = API_DOMAIN.HT_JAVA,
        headers: Map<String, Any>?,
        params: Map<String, Any>?,
        onResponse: (String) -> Unit,
        onFailure: (ErrorCode, Throwable) -> Unit
    ) {
        val requestUrl: HttpUrl?
        val httpMethod: String?
        var request: Request

        try {
            httpMethod = method?.lowercase()

            val isGetRequest = httpMethod == "get"
            // Any method other than "get" in any letter case, including null, "put" or "delete",
            // is sent as POST.
            val isPostRequest = !isGetRequest

            val baseURL = URLSelector.getBaseUrl(apiDomain, useBackupUrl)
            val context = netConfig.context
            if (context == null) {
                throw IllegalArgumentException("HTApiNetClient context is null")
            }
            val virtualPath: String = if (url.startsWith("/") && baseURL.endsWith("/")) {
                // 去掉其中一个斜杠
                baseURL + url.substring(1)
            } else if (!url.startsWith("/") && !baseURL.endsWith("/")) {
                // 添加一个斜杠
                "$baseURL/$url"
            } else {
                // 没有斜杠问题
                baseURL + url
            }

            // If the URL is invalid this is null, so requestUrl is null and the !! below throws;
            // the outer catch then reports it as a setup failure.
            val httpUrl = try {
                HttpUrl.get(virtualPath)
            } catch (e: IllegalArgumentException) {
                null
            }

            val urlBuilder = httpUrl?.newBuilder()

            // For an HT_PHP request sent as POST, only "auth" is copied into the query, and the
            // full parameter map still goes into the JSON body below.
            if (isGetRequest || apiDomain == API_DOMAIN.HT_PHP) {
                if (!params.isNullOrEmpty()) {
                    if (isGetRequest) {
                        params.forEach { (key, value) ->
                            val stringValue = runCatching { value.toString() }.getOrNull()
                            stringValue?.let { urlBuilder?.addQueryParameter(key, it) } // 只添加非空字符串
                        }
                    } else {
                        if (params["auth"] != null) {
                            params["auth"].let { auth ->
                                urlBuilder?.addQueryParameter("auth", auth.toString()) // 只添加auth参数
                            }
                        }
                    }
                }
            }

            requestUrl = urlBuilder?.build()

            val builder = Request.Builder().apply {
                url(requestUrl!!)
            }

            // addHeader appends, so a header already set by an interceptor can end up sent twice.
            if (!headers.isNullOrEmpty()) {
                headers.forEach { (key, value) ->
                    when (value) {
                        is String -> builder.addHeader(key, value)
                        is Int -> builder.addHeader(key, value.toString())
                        is Double -> builder.addHeader(key, value.toString())
                        else -> {
                            val stringValue = runCatching { value.toString() }.getOrNull()
                            if (stringValue != null) {
                                builder.addHeader(key, stringValue)
                            }
                        }
                    }
                }
            }


            val body: RequestBody? = when {
                isPostRequest && !params.isNullOrEmpty() -> {
                    val mediaType = MediaType.parse( "application/json; charset=UTF-8")
                    val paramsJson = runCatching {
                        val writer = StringWriter()
                        try {
                            // Serializes with the map's runtime class; if that fails, the body is
                            // the empty string rather than an error.
                            gson.toJson(params, params.javaClass, gson.newJsonWriter(writer))
                        } catch (e: IOException) {
                            throw JsonIOException(e)
                        }
                        writer.toString()
                    }.getOrNull() ?: ""

                    val charset = mediaType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                    RequestBody.create(
                        mediaType,
                        paramsJson.toByteArray(charset),
                        0,
                        paramsJson.toByteArray(charset).size
                    )
                }

                // OkHttp refuses a POST with no body, so an empty JSON-typed body is sent when
                // there are no parameters.
                isPostRequest -> {
                    val mediaType = MediaType.parse("application/json; charset=UTF-8")
                    RequestBody.create(mediaType, "")
                }

                else -> null
            }

            if (isPostRequest) {
                builder.method("POST", body)
            } else {
                builder.method("GET", null)
            }

            request = builder.build()

            // Execute request
            val call = okHttpClient.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    onFailure(ErrorCode.NetworkErrorCode.INSTANCE, e)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        // string() reads the whole body and closes it. The status code is not
                        // checked, so non-2xx replies with a body still reach onResponse.
                        val responseBody = response.body()?.string()
                        responseBody?.let {
                            onResponse(it)
                        } ?: run {
                            throw IOException("response body empty")
                        }
                    } catch (e: Throwable) {
                        onFailure(ErrorCode.BizErrorCode.INSTANCE, e)
                    }
                }
            })
        } catch (e: Throwable) {
            onFailure(ErrorCode.CatchErrorCode.INSTANCE, e)
        }
    }
}
