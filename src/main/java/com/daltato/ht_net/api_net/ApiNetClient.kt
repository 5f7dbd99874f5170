package com.daltato.ht_net.api_net

import H5.A_2
import H5.B_2
import H5.C_2
import H5.e_2
import H5.f_2
import H5.u_2
import H5.w_2
import H5.x_2
import H5.z_2
import I5.c_2
import T5.a_2
import com.daltato.ht_net.base_url.API_DOMAIN
import com.daltato.ht_net.base_url.URLSelector
import com.daltato.ht_net.error.ErrorCode
import java.io.IOException
import java.io.StringWriter
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import t3.i_2
import t3.n_2

class ApiNetClient private constructor() {
    companion object {
        private const val tag = "HTApiNetClient"
        @JvmStatic
        val instance : ApiNetClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiNetClient()
        }
    }

    private val netConfig = ApiNetConfig.getInstance()
    private val gson: i_2 by lazy {
        i_2()
    }

    private val outTimeout: Long
        get() = 20000

    /**
     * Built once on first use, so interceptorList and isDebug are read only then; the debug
     * interceptor goes after the configured ones.
     */
    private val okHttpClient: x_2 by lazy  {
        x_2(x_2.a_2().apply {
            r = c_2.b(20000, TimeUnit.MILLISECONDS)
            s = c_2.b(outTimeout, TimeUnit.MILLISECONDS)
            for (item in netConfig.interceptorList) {
                c.add(item)
            }
            if (netConfig.isDebug) {
                val loggingInterceptor = a_2()
                c.add(loggingInterceptor)
            }
        })
    }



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
        val requestUrl: u_2?
        val httpMethod: String?
        var request: z_2

        try {
            httpMethod = method?.lowercase()

            val isGetRequest = httpMethod == "get"
            // Any method other than "get", in any case and including null, is sent as POST.
            val isPostRequest = !isGetRequest

            val baseURL = URLSelector.getBaseUrl(apiDomain, useBackupUrl)
            val context = netConfig.context
            // Thrown here so the outer catch reports it as CatchErrorCode.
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

            // An unparsable URL becomes null, and requestUrl!! below then throws, which reaches
            // CatchErrorCode.
            val httpUrl = try {
                u_2.a_2().apply { c(null, virtualPath) }.b()
            } catch (e: IllegalArgumentException) {
                null
            }

            val urlBuilder = httpUrl?.f()

            // GET puts every param in the query. POST to HT_PHP adds only "auth" to the query,
            // while all params still go in the JSON body.
            if (isGetRequest || apiDomain == API_DOMAIN.HT_PHP) {
                if (!params.isNullOrEmpty()) {
                    if (isGetRequest) {
                        params.forEach { (key, value) ->
                            val stringValue = runCatching { value.toString() }.getOrNull()
                            stringValue?.let { urlBuilder?.a(key, it) } // 只添加非空字符串
                        }
                    } else {
                        if (params["auth"] != null) {
                            params["auth"].let { auth ->
                                urlBuilder?.a("auth", auth.toString()) // 只添加auth参数
                            }
                        }
                    }
                }
            }

            requestUrl = urlBuilder?.b()

            "requestUrl: " + requestUrl

            val builder = z_2.a_2().apply {
                this.a = requestUrl!!
            }

            if (!headers.isNullOrEmpty()) {
                headers.forEach { (key, value) ->
                    when (value) {
                        is String -> builder.a(key, value)
                        is Int -> builder.a(key, value.toString())
                        is Double -> builder.a(key, value.toString())
                        else -> {
                            // Header values whose toString throws are dropped.
                            val stringValue = runCatching { value.toString() }.getOrNull()
                            if (stringValue != null) {
                                builder.a(key, stringValue)
                            }
                        }
                    }
                }
            }


            val body: A_2? = when {
                isPostRequest && !params.isNullOrEmpty() -> {
                    val mediaType = w_2.a_2.b( "application/json; charset=UTF-8")
                    // If serialization fails, the body is an empty string instead of an error.
                    val paramsJson = runCatching {
                        val writer = StringWriter()
                        try {
                            gson.e(params, params.javaClass, gson.d(writer))
                        } catch (e: IOException) {
                            throw n_2(e)
                        }
                        writer.toString()
                    }.getOrNull() ?: ""

                    val charset = mediaType?.a(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                    B_2.a_2.b(
                        paramsJson.toByteArray(charset),
                        mediaType,
                        0,
                        paramsJson.toByteArray(charset).size
                    )
                }

                // POST without params still gets an empty JSON body, so POST never carries a null
                // body.
                isPostRequest -> {
                    val mediaType = w_2.a_2.b("application/json; charset=UTF-8")
                    B_2.a_2.a("", mediaType)
                }

                else -> null
            }

            if (isPostRequest) {
                builder.d("POST", body)
            } else {
                builder.d("GET", null)
            }

            request = builder.b()

            // Execute request
            val call = L5.e_2(okHttpClient, request, false)
            call.e(object : f_2 {
                override fun onFailure(call: e_2, e: IOException) {
                    onFailure(ErrorCode.NetworkErrorCode, e)
                }

                override fun onResponse(call: e_2, response: C_2) {
                    // Exceptions thrown by the caller's onResponse are also caught here, so
                    // onFailure(BizErrorCode) can follow onResponse.
                    try {
                        val responseBody = response.g?.string()
                        responseBody?.let {
                            onResponse(it)
                        } ?: run {
                            throw IOException("response body empty")
                        }
                    } catch (e: Throwable) {
                        onFailure(ErrorCode.BizErrorCode, e)
                    }
                }
            })
        } catch (e: Throwable) {
            // Anything failing before the call is dispatched ends here.
            onFailure(ErrorCode.CatchErrorCode, e)
        }
    }
}
