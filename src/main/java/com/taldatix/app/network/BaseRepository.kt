/*
 * Runs suspend network calls and tags each result with ReqState. The result gets Success when its
 * status string equals "success", or when a caller-supplied check passes, and Error otherwise. The
 * request, executeRequest and executeReqRequest variants let exceptions from the call reach the
 * caller. executeJSONRequest is different: it parses a raw body into a JSONObject and turns any
 * failure into an Error result.
 */
package com.taldatix.app.network

import android.text.TextUtils
import okhttp3.ResponseBody
import org.json.JSONObject

open class BaseRepository {

    //直接使用BaseReqCallBean的请求
    suspend fun <T : BaseReqCallBean> request(call: (suspend () -> T)): T {
        val data = call.invoke()
        // The comparison is exact and case-sensitive, so a null status or "SUCCESS" yields Error.
        if (data.status == "success") {
            data.state = ReqState.Success
        } else {
            data.state = ReqState.Error
        }
        return data
    }

    //直接使用BaseReqCallBean的请求
    suspend fun <T : BaseReqCallBean> request(
        successCheck: (T) -> Boolean,
        call: (suspend () -> T)
    ): T {
        val data = call.invoke()
        // successCheck replaces the status test, for replies that report success some other way.
        if (successCheck.invoke(data)) {
            data.state = ReqState.Success
        } else {
            data.state = ReqState.Error
        }
        return data
    }

    //返回ReqCallBean的请求
    suspend fun <T> executeRequest(call: (suspend () -> ReqCallBean<T>)): ReqCallBean<T> {
        val data = call.invoke()
        if (data.status == "success") {
            data.state = ReqState.Success
        } else {
            data.state = ReqState.Error
        }
        return data
    }


    //返回BaseReqCallBean子类的请求
    suspend fun <T : BaseReqCallBean> executeReqRequest(call: (suspend () -> T)): T {
        val data = call.invoke()
        if (data.status == "success") {
            data.state = ReqState.Success
        } else {
            data.state = ReqState.Error
        }
        return data
    }

    //直接使用JSONObject的请求
    suspend fun executeJSONRequest(call: (suspend () -> ResponseBody)): ReqCallBean<JSONObject> {
        val data = ReqCallBean<JSONObject>()
        try {
            // string() reads the whole body. A body that is not valid JSON makes the constructor
            // throw, and the catch below handles it.
            val jsonObject = JSONObject(call.invoke().string())
            // A reply with no status field is treated as "error".
            data.status = if (jsonObject.has("status")) jsonObject.getString("status") else "error"
            if (!TextUtils.isEmpty(data.status) && data.status == "success") {
                data.state = ReqState.Success
            } else {
                data.state = ReqState.Error
                data.message = if (jsonObject.has("message")) jsonObject.getString("message") else "请求失败"
            }
            // The parsed object is stored even on Error, so callers can still read its other
            // fields.
            data.data = jsonObject
        } catch (e: Exception) {
            e.printStackTrace()
            // Every failure, whether from the network or from bad JSON, is reported the same way
            // as a server error, with the same fixed message.
            data.status = "error"
            data.state = ReqState.Error
            data.message = "请求失败"
        }
        return data
    }

}
