/*
 * Builds a tabbed pager of item lists for the maps category. It takes the category list from the
 * host activity's MainViewModel and picks the entry whose name equals Constant.MAPS_CATEGORY. It
 * then creates one MapSubCategoryFragment per sub category and hands them to a ViewPagerFragment
 * adapter. TabLayoutMediator labels each tab with the sub category name at the same position, so
 * tab order follows sub_category order.
 */
package com.ez.modmaster.ui.category.map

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
import com.google.android.material.tabs.TabLayoutMediator

class MapFragment : Fragment(R.layout.fragment_map) {

    private lateinit var viewModel: MainViewModel

    private var category: Category? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast requires the host to be MainActivity; any other host throws ClassCastException.
        viewModel = (activity as MainActivity).mainViewModel

        if (viewModel.listCategory.size > 0) {
            // first throws NoSuchElementException when no name matches; an empty list leaves
            // category null, so no pages or tabs are built.
            category = viewModel.listCategory.first { it.name.equals(Constant.MAPS_CATEGORY) }
        }

        val subCategory = category?.sub_category
        val fragments = ArrayList<Fragment>()

        subCategory?.forEach {
            // The !! throws if the category id is null.
            fragments.add(MapSubCategoryFragment.newInstance(it, category?.id!!))
        }

        val viewPagerAdapter = ViewPagerFragment(childFragmentManager, lifecycle, fragments)

        requireView().findViewById<ViewPager2>(R.id.viewPager).isSaveEnabled = false
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = viewPagerAdapter

        TabLayoutMediator(
            view.findViewById(R.id.tabLayout),
            requireView().findViewById<ViewPager2>(R.id.viewPager)
        ) { tab, position ->
            tab.text = subCategory?.get(position)?.name
        }.attach()

    }
}
