/*
 * Shows the seeds category as a swipeable set of tabbed pages, one page per sub-category. It reads
 * the shared category list from the hosting MainActivity's view model and finds the entry named
 * Constant.SEEDS_CATEGORY. It then builds a SeedSubCategoryFragment for each sub-category and
 * binds the pager and tab strip together.
 */
package com.ez.modmaster.ui.category.seed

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

class SeedFragment : Fragment(R.layout.fragment_seed) {
    private var category: Category? = null
    private lateinit var viewModel: MainViewModel
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = (activity as MainActivity).mainViewModel
        if (viewModel.listCategory.size > 0)
            // first throws if the list is non-empty but has no seeds entry; an empty list leaves
            // category null, so no pages are built.
            category = viewModel.listCategory.first {
                it.name == Constant.SEEDS_CATEGORY
            }
        val listSubCategory = category?.sub_category

        val fragmentList = arrayListOf<Fragment>()


        listSubCategory?.forEach {
            // The !! cannot fail here, since the loop only runs when category and its sub_category
            // are non-null.
            fragmentList.add(SeedSubCategoryFragment.newInstance(it, category?.id!!))
        }
        val adapter = ViewPagerFragment(childFragmentManager, lifecycle, fragmentList)
        // With saving off, the pager does not restore saved state, so a recreated view shows the
        // freshly built fragment list.
        requireView().findViewById<ViewPager2>(R.id.viewPager).isSaveEnabled = false
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = adapter


        val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)

        // Tab titles are looked up by position in the same sub-category list that built the pages,
        // so tab n names page n.
        TabLayoutMediator(
            tabLayout, requireView().findViewById<ViewPager2>(R.id.viewPager)
        ) { tab, position ->
            tab.text = listSubCategory?.get(position)?.name
        }.attach()
    }

}
