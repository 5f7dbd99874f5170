/*
 * Gives each screen fragment its own ViewModel, resolved from the subclass's generic type
 * argument, and hooks the ViewModel's error and loading LiveData to the status-view methods. The
 * ViewModel is created in onViewCreated before the superclass runs, and initData later calls its
 * init().
 */
package com.taldatix.app.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

/**
 * 基 类 described ：
 *     扩展IStatusView，利于页面状态展示管理
 *     子类调用initData()，解决【ViewModel初始化必须在onViewCreated()方法之后】的问题
 */
abstract class BaseFragment<VM : BaseViewModel> : BasicFragment(), OnBackPressedListener, IStatusView {

    lateinit var mViewModel: VM
        protected set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super so anything the superclass's onViewCreated triggers can already
        // use mViewModel; the !! throws if no ViewModel class could be resolved.
        mViewModel = getViewModal()!!
        super.onViewCreated(view, savedInstanceState)
    }

    protected open fun getViewModal(): VM? {
        val viewModelClass = getViewModalClass()
        return if (viewModelClass != null) ViewModelProvider(this)[viewModelClass] else null
    }

    override fun initData() {
        super.initData()
        mViewModel.init()
    }

    @Suppress("UNCHECKED_CAST")
    protected open fun getViewModalClass(): Class<VM>? {
        val currentClass = javaClass.genericSuperclass
        return if (currentClass is ParameterizedType) {
            // Reads the first type argument of the direct superclass, so class A :
            // BaseFragment<AVM>() yields AVM; a subclass of a non-generic subclass gets null
            // instead.
            currentClass.actualTypeArguments[0] as Class<VM>
        } else {
            null
        }
    }

    /**
     * 注册事件
     */
    override fun registerEvent() {
        mViewModel.run {
            //加载异常监听
            errorLiveData.observe(this@BaseFragment) { errMsg -> showErrorView(errMsg) }
            //加载中Dialog
            loadingLiveData.observe(this@BaseFragment) { show -> showLoading(show) }
            //加载中AnimationView
            pageLoadingLiveData.observe(this@BaseFragment) { show -> showLoadingView(show) }
        }

    }

}
