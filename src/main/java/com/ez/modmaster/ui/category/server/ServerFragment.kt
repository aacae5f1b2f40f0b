/*
 * Builds a tabbed pager of server subcategories from the category list held by the host activity's
 * MainViewModel. It picks the category named Constant.SERVERS_CATEGORY, creates one
 * ServerSubCategoryFragment per subcategory, and hands them to a ViewPagerFragment adapter. Each
 * tab is then labelled with the subcategory name at the same position. The host activity must be
 * MainActivity.
 */
package com.ez.modmaster.ui.category.server

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.ez.modmaster.R
import com.ez.modmaster.dto.category.Category
import com.ez.modmaster.ui.category.ViewPagerFragment
import com.ez.modmaster.ui.main.MainActivity
import com.ez.modmaster.ui.main.MainViewModel
import com.ez.modmaster.util.Constant
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class ServerFragment: Fragment(R.layout.fragment_server) {
    private var category: Category? = null
    private lateinit var viewModel: MainViewModel
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = (activity as MainActivity).mainViewModel

        // Pick the "Servers" category from the shared category list
        if (viewModel.listCategory.size > 0) {
            // first throws if nothing matches, so a non-empty list must contain the servers
            // category.
            category =  viewModel.listCategory.first { category ->
                category.name == Constant.SERVERS_CATEGORY
            }
        }

        val listSubCategory = category?.sub_category

        val fragments = ArrayList<Fragment>()
        // With no category or no subcategories, the pager gets no pages and no tabs.
        if (listSubCategory != null) {
            for (subCategory in listSubCategory) {
                fragments.add(ServerSubCategoryFragment.newInstance(subCategory, category?.id!!))
            }
        }

        val pageViewerAdapter = ViewPagerFragment(childFragmentManager, lifecycle, fragments)

        // Stops ViewPager2 from saving and restoring its own state.
        requireView().findViewById<ViewPager2>(R.id.viewPager).isSaveEnabled = false
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = pageViewerAdapter

        val tab = view.findViewById<TabLayout>(R.id.tabLayout)
        val viewPage = requireView().findViewById<ViewPager2>(R.id.viewPager)
        // Tab positions line up with page positions because both come from listSubCategory in the
        // same order.
        TabLayoutMediator(tab, viewPage) { tab, position ->
            tab.text = listSubCategory?.get(position)?.name
        }.attach()
    }
}
