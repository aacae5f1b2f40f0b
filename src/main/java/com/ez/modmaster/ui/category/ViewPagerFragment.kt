/*
 * ViewPager2 adapter over a fixed list of fragments. The page count is the list size, and
 * createFragment hands back the stored instance at that index rather than building a new one.
 */
package com.ez.modmaster.ui.category

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages a fixed list of fragments, in list order.
 */
class ViewPagerFragment(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
