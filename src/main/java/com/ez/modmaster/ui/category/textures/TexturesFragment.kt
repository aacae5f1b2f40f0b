/*
 * Builds a tabbed pager of textures subcategories from the category list held by the activity's
 * MainViewModel. It finds the category whose name equals Constant.TEXTURES_CATEGORY, creates one
 * TexturesSubCategoryFragment per subcategory and hands them to a ViewPagerFragment adapter.
 * TabLayoutMediator then labels each tab with the subcategory name at the same position, so tabs
 * and pages share one order.
 */
package com.ez.modmaster.ui.category.textures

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

class TexturesFragment : Fragment(R.layout.fragment_textures) {

    private var category : Category? = null

    private lateinit var viewModel: MainViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = (activity as MainActivity).mainViewModel
        if (viewModel.listCategory.size>0){
            // first throws if no category has this name. When the list is empty, category stays
            // null and the pager gets no pages.
            category = viewModel.listCategory.first { it.name.equals(Constant.TEXTURES_CATEGORY) }
        }

        val listSubCategory = category?.sub_category;
        val fragmentList = ArrayList<Fragment>()
        listSubCategory?.forEach {
            fragmentList.add(TexturesSubCategoryFragment.newInstance(it,category?.id!!))
        }

        val adapter = ViewPagerFragment(childFragmentManager,lifecycle,fragmentList)

        requireView().findViewById<ViewPager2>(R.id.viewPager).apply {
            isSaveEnabled = false
            this.adapter = adapter
        }

        val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
        TabLayoutMediator(tabLayout, requireView().findViewById<ViewPager2>(R.id.viewPager)){
                tab , pos ->
            tab.text = listSubCategory?.get(pos)?.name
        }.attach()

    }

}
