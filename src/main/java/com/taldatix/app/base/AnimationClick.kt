/*
 * Contract for running a default or a caller-chosen enter/exit page transition.
 */
package com.taldatix.app.base

interface AnimationClick {
    /**
     * 默认过渡动画
     */
    fun animation()

    /**
     * 自定义动画
     */
    fun animationSet(enterAnim: Int, exitAnim: Int)
}
