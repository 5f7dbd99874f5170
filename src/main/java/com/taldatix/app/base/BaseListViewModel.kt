/*
 * Drives paged list loading: requestListData picks a page number, calls the subclass's request
 * with it and the page size, then replaces or extends listDataLiveData on success or steps the
 * page back on failure. pageLiveData and listDataLiveData are the shared state, and the callback
 * reports the state and whether the end was reached.
 */
package com.taldatix.app.base

import androidx.lifecycle.MutableLiveData
import com.taldatix.app.network.ReqCallBean
import com.taldatix.app.network.ReqState

/**
 * 分页列表
 */
abstract class BaseListViewModel<B> : BaseViewModel() {
    //分页页
    protected val pageLiveData = MutableLiveData(1)

    //分页数据
    val listDataLiveData = MutableLiveData(arrayListOf<B>())

    /**
     * A refresh always asks for page 1, and load-more asks for the stored page plus one, for
     * example 2 becomes 3.
     */
    open fun requestListData(
        isLoadMore: Boolean = false,
        showLoading: Boolean = false,
        params: Map<String, Any?>? = null,
        callback: ((isLoadMore: Boolean, state: ReqState, isComplete: Boolean) -> Unit)?
    ) {
        // 页码在发起请求前确定并提交
        val page = if (isLoadMore) (pageLiveData.value ?: 0) + 1 else 1
        pageLiveData.postValue(page)
        handleRequest(showLoading = showLoading, error = {
            errorLiveData.postValue(it)
            onNetFail(isLoadMore)
            callback?.invoke(isLoadMore, ReqState.Error, false)
        }, request = {
            request(page, getPageSize(), params)
        }) {
            when (it.state) {
                ReqState.Success -> this.onNetSuccess(isLoadMore, it.data)
                ReqState.Error -> {
                    errorLiveData.postValue(it.message ?: "请求失败")
                    onNetFail(isLoadMore)
                }
                else -> {
                }
            }
            // isComplete is true when fewer items than a page arrive, so 12 < 20 is true, and null
            // data counts as 0.
            callback?.invoke(isLoadMore, it.state, (it.data?.size ?: 0) < getPageSize())

        }
    }

    /**
     * 请求数据接口
     */
    abstract suspend fun request(
        page: Int,
        pageSize: Int,
        params: Map<String, Any?>?
    ): ReqCallBean<List<B>>

    protected open fun getPageSize(): Int = 20

    /**
     * 返回成功后的数据操作
     */
    open fun onNetSuccess(isLoadMore: Boolean, list: List<B>?) {
        // A fresh list is posted so observers get a new instance rather than a mutated one.
        val newList = arrayListOf<B>()
        if (isLoadMore) {
            listDataLiveData.value?.let { newList.addAll(it) }
        }
        list?.let { newList.addAll(it) }
        listDataLiveData.postValue(newList)
    }

    /**
     * 请求失败后的处理
     * @param isLoadMore 是否是加载更多
     */
    open fun onNetFail(isLoadMore: Boolean) {
        // This rolls back the page that load-more advanced, for example 3 becomes 2, and
        // coerceAtLeast keeps it at 1 or more.
        if (isLoadMore) pageLiveData.postValue((pageLiveData.value)?.minus(1)?.coerceAtLeast(1))
    }
}
