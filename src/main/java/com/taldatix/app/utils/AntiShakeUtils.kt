/*
 * Filters repeated user actions. Click checks keep the last accepted click time in the view's tag.
 * The debounce factories return lambdas that capture the pending job or runnable, so each returned
 * lambda must be kept and reused for debouncing to work.
 */
package com.taldatix.app.utils

import android.os.Handler
import android.os.Looper
import android.view.View
import com.taldatix.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AntiShakeUtils {
    companion object {

        private const val INTERVAL_TIME = 1000L

        /**
         * A null view is always treated as an invalid click; otherwise the default 1000 ms
         * interval applies.
         */
        fun isInvalidClick(target: View?): Boolean {
            return if (null != target) {
                isInvalidClick(target, INTERVAL_TIME)
            } else {
                true
            }
        }

        /**
         * The first click only records its time and counts as valid. For example, with 1000 stored
         * and now 1500, the gap of 500 is under 1000, so the click is invalid and the stored time
         * is kept; only valid clicks update it.
         */
        fun isInvalidClick(target: View, intervalTime: Long): Boolean {
            val currentTime = System.currentTimeMillis()
            var flag: Boolean
            val lastTime = target.getTag(R.id.last_click_time)
            flag = if (null == lastTime) {
                target.setTag(R.id.last_click_time, currentTime)
                return false
            } else {
                (currentTime - lastTime as Long) < intervalTime
            }
            if (!flag) {
                target.setTag(R.id.last_click_time, currentTime)
            }
            return flag
        }


        /**
         * run returns the inner lambda. Each call to that lambda cancels the pending launch, so f
         * runs in coroutineScope only after delayMs passes with no further call.
         */
        fun debounceSuspend(delayMs: Long = 500, coroutineScope: CoroutineScope, f: suspend CoroutineScope.() -> Unit) = run {
            var job: Job? = null
            {
                job?.cancel()
                job = coroutineScope.launch {
                    delay(delayMs)
                    job = null
                    f()
                }
            }
        }

        fun <T> debounceOnMainThread(delayMs: Long = 500L, callback: (T) -> Unit): (T) -> Unit {
            var runnable: Runnable? = null
            val handler = Handler(Looper.getMainLooper())
            // Each call removes the previously posted runnable, so only the argument of the last
            // call in a burst reaches callback on the main thread.
            return { arg: T ->
                runnable?.let { handler.removeCallbacks(it) } // 取消上次操作
                runnable = Runnable {
                    callback(arg) // 执行任务
                }
                handler.postDelayed(runnable!!, delayMs) // 发出延迟任务
            }
        }

    }


}
