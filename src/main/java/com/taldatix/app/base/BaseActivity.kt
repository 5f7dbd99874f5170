/*
 * Hosts one content fragment and wires activity-level plumbing around it. onCreate inflates the
 * layout, asks the subclass for the fragment, adds it to R.id.content, optionally registers with
 * EventBus, then calls initParam, initView and initData in that order. Back presses and permission
 * results are handed on to the hosted fragment. The app-wide AppViewModel is fetched lazily from
 * the application's provider, and the default initData is what first touches it.
 */
package com.taldatix.app.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.taldatix.app.AppApplication
import com.taldatix.app.AppViewModel
import com.taldatix.app.R
import de.greenrobot.event.EventBus

/**
 * 基 类 described ： 框架采用单Activity + 单ViewModel + 多Fragment，Activity对ViewModel的初始化，以及网络和base特殊操作都在Fragment中实现
 *
 */
abstract class BaseActivity<F : Fragment> : AppCompatActivity(), AnimationClick {

    /**
     * Set in onCreate from getFragment(); reading it before then throws because it is lateinit.
     */
    protected lateinit var mFragment: F

    /**
     * App级别的ViewModel，承载App级别的数据更新
     */
    protected val appViewModel: AppViewModel
            by lazy { application.run { if (this is AppApplication) getAppViewModelProvider()[AppViewModel::class.java] else throw NullPointerException("Application does not inherit from BaseApplication") } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The transaction below is committed, not executed immediately, so the fragment's view may
        // not exist yet when initView runs.
        mFragment = getFragment()
        //将绘制填充主内容
        supportFragmentManager.beginTransaction()
            .add(R.id.content, mFragment)
            .commit()
        // useEventBus() must return the same value here and in onDestroy so that registration and
        // unregistration stay paired.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        initParam()
        initView(savedInstanceState)
        initData()
    }


    /**
     * 获取主Fragment
     */
    abstract fun getFragment(): F

    /**
     * 布局Id
     */
    @LayoutRes
    open fun getLayoutId(): Int = R.layout.activity_container

    /**
     * 数据初始化参数，intent，bundle
     */
    open fun initParam() {}

    /**
     * 视图初始化，以及简单少成员变量建议使用
     */
    open fun initView(savedInstanceState: Bundle?) {}

    /**
     * 成员变量，view，和懒加载尽量使用，须写在initView方法内
     */
    open fun initData() {
        // Overrides of initData should call super to keep this init; first access runs the lazy
        // lookup, which throws if the application is not an AppApplication.
        appViewModel.init()
    }


    /**
     * 是否需要使用EventBus，默认false
     */
    protected open fun useEventBus(): Boolean = false

    override fun animation() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun animationSet(enterAnim: Int, exitAnim: Int) {
        overridePendingTransition(enterAnim, exitAnim)
    }


    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The fragment decides first: if it returns true the press is consumed; otherwise the
        // default back handling runs.
        if (mFragment is OnBackPressedListener) {
            val isInterceptBackPressed = (mFragment as OnBackPressedListener).onBackPressed()
            if (isInterceptBackPressed) {
                return
            }
        }
        super.onBackPressed()
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded explicitly to the hosted fragment after the activity's own default handling.
        mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun onDestroy() {
        super.onDestroy()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }


}
