/*
 * Shows the mods category as swipeable tabs, with one ModSubCategoryFragment page per
 * sub-category, reading the category list from the MainViewModel held by the hosting MainActivity.
 * Pages are built in sub-category order and passed to the ViewPagerFragment adapter. The tab
 * mediator then labels each tab by the same index, so pages and tab titles line up.
 */
package com.ez.modmaster.ui.category.mod

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.ez.modmaster.R
import com.ez.modmaster.dto.category.Category
import com.ez.modmaster.dto.category.SubCategory
import com.ez.modmaster.ui.category.ViewPagerFragment
import com.ez.modmaster.ui.main.MainActivity
import com.ez.modmaster.ui.main.MainViewModel
import com.ez.modmaster.util.Constant
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import androidx.viewpager2.widget.ViewPager2

class ModFragment: Fragment(R.layout.fragment_mod) {
    private lateinit var viewModel: MainViewModel
    private var category: Category? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast requires the host activity to be MainActivity, otherwise it throws
        // ClassCastException.
        viewModel = (activity as MainActivity).mainViewModel
        if (viewModel.listCategory.size > 0) {
            // first throws if the list is non-empty but has no entry with the mods name. An empty
            // list leaves category null, which gives an adapter with no pages.
            category = viewModel.listCategory.first { it.name.equals(Constant.MODS_CATEGORY) }
        }

        val subCategory: List<SubCategory>? = category?.sub_category
        val listTabLayoutFragment: MutableList<Fragment> = ArrayList()

        if (subCategory != null) {
            for (item in subCategory) {
                listTabLayoutFragment.add(
                    ModSubCategoryFragment.newInstance(
                        item,
                        category?.id!!
                    )
                )
            }
        }
        val adapter = ViewPagerFragment(childFragmentManager, lifecycle, listTabLayoutFragment)
        val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager)
        // Turns off the pager's own saved state, so it is not restored when the view is recreated.
        viewPager.isSaveEnabled = false;
        viewPager.adapter = adapter;
        val tabLayout: TabLayout = view.findViewById(R.id.tabLayoutMod)
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = subCategory?.get(position)?.name // get sub category name
        }.attach() // must attach(), if not, the tab layout will not set its display item

    }
}
