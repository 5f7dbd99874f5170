/*
 * Runs a suspend request on the IO dispatcher inside viewModelScope and hands its result, or its
 * exception message, to callbacks on the main thread. handleRequest toggles loadingLiveData and by
 * default logs failures and toasts them, while launchRequest toggles pageLoadingLiveData and by
 * default posts failures to errorLiveData. Either one clears its flag in finally, so success and
 * failure both end loading.
 */
package com.taldatix.app.base

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.taldatix.app.utils.toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel() {

    //加载显示
    val loadingLiveData = SingleLiveData<Boolean>()
    //加载显示
    val pageLoadingLiveData = SingleLiveData<Boolean>()

    val errorLiveData = SingleLiveData<String>()

    open fun init() {}

    /**
     * 网络请求
     * @param showLoading 是否显示加载框
     * @param error 错误回调
     * @param request 请求
     * @param onResponse 请求结果回调
     */
    fun<Res> handleRequest(
        showLoading: Boolean = true,
        error: (errMsg: String) -> Unit = {
            errMsg ->
                Log.e("请求异常", errMsg)
                if(showLoading){
                    // The toast appears only for requests that showed a loading dialog; silent
                    // requests only log.
                    showMessage("网络异常")
                }
        },
        request: suspend () -> Res,
        onResponse: (Res) -> Unit
    ) {
        if(showLoading){
            loadStart()
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = request()
                // Callbacks are posted to the main thread without waiting, so the finally step may
                // run before them.
                runInMain { onResponse(result) }
            } catch (e: Exception) {
                runInMain {
                    // A null exception message becomes an empty string.
                    error(e.message ?: "")
                }
            } finally {
                if(showLoading){
                    loadFinish()
                }
            }
        }
    }

    fun<Res> launchRequest(
        showLoading: Boolean = true,
        error: (errMsg: String) -> Unit = { errMsg ->
            errorLiveData.postValue(errMsg)
        },
        request: suspend () -> Res,
        onResponse: (Res) -> Unit
    ) {
        if(showLoading){
            pageLoadingLiveData.postValue(true)
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = request()
                runInMain { onResponse(result) }
            } catch (e: Exception) {
                runInMain {
                    error(e.message ?: "")
                }
            } finally {
                if(showLoading){
                    pageLoadingLiveData.postValue(false)
                }
            }
        }
    }


    protected fun loadStart() {
        loadingLiveData.postValue(true)
    }

    protected fun loadFinish() {
        loadingLiveData.postValue(false)
    }

    fun showMessage(message: String) {
        runInMain { ToastUtils.showToast(message) }
    }

    /**
     * Launched in GlobalScope rather than viewModelScope, so the callback is not tied to this view
     * model's lifetime.
     */
    protected fun runInMain(callback: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            callback()
        }
    }
}
