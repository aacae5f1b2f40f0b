/*
 * Builds the home pager: six category fragments are paged by ViewPager2, and TabLayoutMediator
 * links the tabs so that swiping and tapping stay in step. All of it, including new fragment
 * instances, is rebuilt on each onViewCreated.
 */
package com.ez.modmaster.ui.category

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.ez.modmaster.R
import com.ez.modmaster.ui.category.map.MapFragment
import com.ez.modmaster.ui.category.mod.ModFragment
import com.ez.modmaster.ui.category.seed.SeedFragment
import com.ez.modmaster.ui.category.server.ServerFragment
import com.ez.modmaster.ui.category.skin.SkinFragment
import com.ez.modmaster.ui.category.textures.TexturesFragment
import com.ez.modmaster.util.Constant
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The home screen: one tab per category screen.
 */
class HomeCategoryFragment : Fragment(R.layout.fragment_home_category) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Titles and fragments are parallel lists: tab n shows titles[n] over fragments[n], so
        // both lists must keep the same order and length.
        val titles = listOf(
            Constant.MODS_CATEGORY, Constant.MAPS_CATEGORY, Constant.SEEDS_CATEGORY,
            Constant.SKINS_CATEGORY, Constant.SERVERS_CATEGORY, Constant.TEXTURES_CATEGORY
        )
        val fragments = listOf(
            ModFragment(), MapFragment(), SeedFragment(), SkinFragment(), ServerFragment(), TexturesFragment()
        )
        val viewPager = view.findViewById<ViewPager2>(R.id.viewPagerHome)
        // The pager saves no view state of its own, so its current page is not restored when the
        // view is rebuilt.
        viewPager.isSaveEnabled = false
        viewPager.adapter = ViewPagerFragment(childFragmentManager, lifecycle, fragments)
        // attach throws if the pager has no adapter, so it must come after the adapter is set.
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.tabLayoutHome), viewPager) { tab, position ->
            tab.text = titles[position]
        }.attach()
    }
}
