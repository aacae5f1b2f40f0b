/*
 * Shows one sub-category's items as an endlessly scrolling list, loading them page by page through
 * a fragment-scoped SeedViewModel. newInstance stores the sub-category and category id as
 * arguments, and onViewCreated reads them back before requesting page 1. Results come back through
 * an observed state object: success pages are appended to one shared list, and errors step the
 * page counter back. A scroll listener asks for the next page when a drag reaches the last row.
 * Item taps open PreviewDetailActivity, and favourites are saved through the activity-scoped
 * MainViewModel.
 */
package com.ez.modmaster.ui.category.seed

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ez.modmaster.R
import com.ez.modmaster.api.Resource
import com.ez.modmaster.dto.category.SubCategory
import com.ez.modmaster.dto.model.MCPEItem
import com.ez.modmaster.dto.model.MCPEResponse
import com.ez.modmaster.ui.category.ItemAdapter
import com.ez.modmaster.ui.main.MainActivity
import com.ez.modmaster.ui.main.MainViewModel
import com.ez.modmaster.ui.preview.PreviewDetailActivity
import com.ez.modmaster.util.Constant
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SeedSubCategoryFragment : Hilt_SeedSubCategoryFragment(R.layout.fragment_seed_sub_category) {
    private val seedViewModel: SeedViewModel by viewModels()
    /**
     * Activity-scoped, so the favourite inserts go to the same view model the host activity uses.
     */
    private val viewModel: MainViewModel by activityViewModels()
    private lateinit var myItemAdapter: ItemAdapter
    private var subCategory: SubCategory? = null
    private var categoryID: Int? = null
    var currentPage: Int = 1
    /**
     * Stays 0 until the first success, so a drag before then never fetches: currentPage becomes 2,
     * which is not <= 0.
     */
    var totalPage: Int = 0
    /**
     * Set only when a drag starts and cleared when the end-of-list check fires, so one drag asks
     * for at most one page.
     */
    var isScrolling: Boolean = false
    var currentItem: Int = 0
    var totalItem: Int = 0
    var scrollOutItem: Int = 0

    private lateinit var list: ArrayList<MCPEItem>
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { bundle ->
            subCategory = bundle.getParcelable(Constant.SUB_CATEGORY)
            // getInt yields 0 when the key is absent.
            categoryID = bundle.getInt(Constant.CATEGORY_ID)
        }

        // fetchData runs before getData registers the observer, and setUpRecyclerView creates list
        // before any result can be appended to it.
        // A recreated view starts again at the first page.
        currentPage = 1
        fetchData()
        setUpRecyclerView(view)
        getData()
    }

    /**
     * A sub-category id of -1 sends the stored category id along with it; any other id sends only
     * the sub-category id. A null sub-category or id requests nothing.
     */
    private fun fetchData() {
        subCategory?.id?.let {
            if (it != -1)
                seedViewModel.getItemByID(categoryId = null, subCategoryId = it, currentPage)
            else
                seedViewModel.getItemByID(categoryID, subCategoryId = it, currentPage)
        }
    }

    private fun getData() {
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so a
        // recreated view registers a fresh observer.
        seedViewModel.getListMCPESeedState().observe(viewLifecycleOwner) {
            when (it) {
                is Resource.onLoading -> {
                    (activity as MainActivity).showLoadingDialog()
                }
                is Resource.onSuccess -> {
                    (activity as MainActivity).dismissLoadingDialog()
                    it.data?.let {
                        // A response missing current_page or last_page throws here.
                        currentPage = it.paginate.current_page!!
                        totalPage = it.paginate.last_page!!
                        // Later pages are appended, so the list grows across loads and the whole
                        // adapter is redrawn; the first page starts it afresh.
                        if (it.paginate.current_page == 1) list.clear()
                        list.addAll(it.data)
                        myItemAdapter.notifyDataSetChanged()
                    }
                }
                is Resource.onError -> {
                    (activity as MainActivity).dismissLoadingDialog()
                    // The failed page is asked for again on the next drag.
                    if (currentPage > 1) currentPage--
                    it.message?.let {
                        (activity as MainActivity).showErrorMessageDialog(
                            "Error",
                            it
                        )
                    }
                }
            }
        }
    }

    private fun setUpRecyclerView(view: View) {
        list = arrayListOf()
        // Must exist before the first result arrives, because the success branch appends straight
        // into list.
        myItemAdapter = ItemAdapter(list, isNative = false)

        val layoutManager = LinearLayoutManager(
            requireActivity(), RecyclerView.VERTICAL, false
        )

        requireView().findViewById<RecyclerView>(R.id.recyclerItem).apply {
            this.layoutManager = layoutManager
            adapter = myItemAdapter
            setHasFixedSize(true)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerItem)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        isScrolling = true
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // With 8 rows on screen and row 42 first visible out of 50 items, 8 + 42 = 50
                    // triggers the load.
                    currentItem = layoutManager.childCount
                    totalItem = layoutManager.itemCount
                    scrollOutItem = layoutManager.findFirstVisibleItemPosition()

                    // Load the next page once the user has scrolled to the end of the list
                    if (isScrolling && (currentItem + scrollOutItem) == totalItem) {
                        isScrolling = false
                        // The counter is raised before the check, so once totalPage is reached no
                        // request is sent. For example, with totalPage 3, page 3 becomes 4 and
                        // nothing is fetched.
                        currentPage += 1
                        if (currentPage <= totalPage) {
                            (activity as MainActivity).showLoadingDialog()
                            fetchData()
                        }
                    }
                }
            })

        myItemAdapter.onItemClick {
            // The tapped item travels to the preview screen under Constant.OPEN_PREVIEW_CODE.
            val intent = Intent(requireActivity(), PreviewDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(Constant.OPEN_PREVIEW_CODE, it)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        myItemAdapter.onItemFavouriteSelected {
            viewModel.insertFavouriteItem(it)
            // The confirmation is shown right after the insert call, without waiting for any
            // result from it.
            Snackbar.make(
                view.findViewById(R.id.seedContainer),
                getString(R.string.MESS_SAVE_SUCCESS),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }


    companion object {
        /**
         * Arguments go in a Bundle so that the fragment manager can hand them back when it
         * recreates the fragment.
         */
        fun newInstance(subCategory: SubCategory, categoryID: Int) =
            SeedSubCategoryFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(Constant.SUB_CATEGORY, subCategory)
                    putInt(Constant.CATEGORY_ID, categoryID)
                }
            }


    }

}
