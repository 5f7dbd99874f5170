/*
 * The page count is the list's size, and each page is the list's own instance at that index, never
 * a new one.
 */
package com.taldatix.app.base.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2的Fragment适配器，页面即传入的Fragment列表
 */
class ViewPagerAdapter(fragment: Fragment, private val fragments: List<Fragment>) : FragmentStateAdapter(fragment) {

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
