/*
 * Builds the skin screen's tabs. It takes the skins category from the category list held by the
 * host MainActivity's view model and makes one SkinSubCategoryFragment page per sub-category. It
 * shows the pages in a ViewPager2 whose tabs carry the sub-category names. The host must be a
 * MainActivity, or the cast throws.
 */
package com.ez.modmaster.ui.category.skin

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

class SkinFragment : Fragment(R.layout.fragment_skin) {
    private lateinit var viewModel: MainViewModel
    private var category: Category? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = (activity as MainActivity).mainViewModel
        // An empty list leaves category null, so the pager gets no pages; a non-empty list with no
        // category named Constant.SKINS_CATEGORY makes first throw.
        if (viewModel.listCategory.size > 0) {
            category = viewModel.listCategory.first { it.name.equals(Constant.SKINS_CATEGORY) }
        }
        val listSubCategory = category?.sub_category
        var listFragment = ArrayList<Fragment>()
        listSubCategory?.forEach {
            // Each page gets the skins category's id, and the `!!` throws if that id is null.
            listFragment.add(
                SkinSubCategoryFragment.newInstance(it, category?.id!!)
            )
        }

        val adapter = ViewPagerFragment(
            childFragmentManager,
            this.lifecycle,
            listFragment
        )
        requireView().findViewById<ViewPager2>(R.id.viewPager).isSaveEnabled = false

        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = adapter
        // The tab count follows the adapter's page count, which equals the sub-category count, so
        // position always falls within listSubCategory.
        TabLayoutMediator(
            view.findViewById<TabLayout>(R.id.tabLayout),
            requireView().findViewById<ViewPager2>(R.id.viewPager)
        ) { tab, position ->
            tab.text = listSubCategory?.get(position)?.name
        }
            .attach()

    }
}
