/*
 * Shows one sub category's items as a vertical list that loads further pages as the user scrolls
 * to its end. onViewCreated reads the arguments written by newInstance, requests the current page
 * from MapViewModel, builds the adapter and scroll listener, then observes listMCPEMapState. Each
 * success sets currentPage and totalPage from the paginate block and then clears or extends the
 * list behind ItemAdapter. Loading and error states drive the MainActivity dialogs. The scroll
 * listener and the observer share the page counters, since the listener advances currentPage
 * before calling fetchData.
 */
package com.ez.modmaster.ui.category.map

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ez.modmaster.R
import com.ez.modmaster.api.Resource
import com.ez.modmaster.dto.category.SubCategory
import com.ez.modmaster.dto.model.MCPEItem
import com.ez.modmaster.ui.category.ItemAdapter
import com.ez.modmaster.ui.main.MainActivity
import com.ez.modmaster.ui.main.MainViewModel
import com.ez.modmaster.ui.preview.PreviewDetailActivity
import com.ez.modmaster.util.Constant
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MapSubCategoryFragment :
    Hilt_MapSubCategoryFragment(R.layout.fragment_map_sub_category) {

    private val mapViewModel: MapViewModel by viewModels()

    private val viewModel: MainViewModel by activityViewModels()

    private lateinit var myItemAdapter: ItemAdapter

    /**
     * This is the same instance given to ItemAdapter, and the observer edits it in place before
     * notifying, so replacing the reference would detach it from the adapter.
     */
    private var list: ArrayList<MCPEItem>? = null

    private var subCategory: SubCategory? = null

    private var categoryID: Int? = null

    /**
     * Only a touch drag sets this, and a page request clears it, so one drag asks for at most one
     * page.
     */
    var isScrolling = false

    var currentItem = 0

    var totalItem = 0

    var scrollOutItem = 0

    /**
     * After the last page, each further drag at the end still raises currentPage past this value,
     * but no fetch is made.
     */
    var totalPage = 0

    var currentPage = 1


    companion object {
        /**
         * The sub category goes in as a Parcelable and the id as an Int, under the same Constant
         * keys that onViewCreated reads back.
         */
        fun newInstance(subCategory: SubCategory, categoryID: Int): MapSubCategoryFragment {
            val fragment = MapSubCategoryFragment()
            val bundle = Bundle()
            bundle.putParcelable(Constant.SUB_CATEGORY, subCategory)
            bundle.putInt(Constant.CATEGORY_ID, categoryID)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            subCategory = it.getParcelable(Constant.SUB_CATEGORY)
            // If the key is missing, getInt gives 0.
            categoryID = it.getInt(Constant.CATEGORY_ID)
        }

        // The adapter must exist before observing, because a value the LiveData already holds is
        // delivered at once and uses myItemAdapter.
        // A recreated view starts again at the first page.
        currentPage = 1
        fetchData()
        setUpRecyclerView(view)
        getData()
    }

    private fun fetchData() {
        subCategory?.id?.let { id ->
            // A sub category id of -1 is queried together with the category id
            if (id != -1) {
                mapViewModel.getItemByID(null, id, currentPage)
            } else {
                mapViewModel.getItemByID(categoryID, id, currentPage)
            }
        }
    }

    private fun getData() {
        mapViewModel.listMCPEMapState.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.onSuccess -> {
                    (activity as MainActivity).dismissLoadingDialog()
                    it.data?.let {
                        // The !! throws when the response lacks current_page or last_page.
                        currentPage = it.paginate.current_page!!
                        totalPage = it.paginate.last_page!!
                        // Each later page is appended; the first page starts the list afresh.
                        if (it.paginate.current_page == 1) list?.clear()
                        list?.addAll(it.data)
                        // The whole list is redrawn because the change may be a clear followed by
                        // an append.
                        myItemAdapter.notifyDataSetChanged()
                    }
                }
                is Resource.onError -> {
                    (activity as MainActivity).dismissLoadingDialog()
                    // The failed page is asked for again on the next drag.
                    if (currentPage > 1) currentPage--
                    it.message?.let { message ->
                        (activity as MainActivity).showErrorMessageDialog("Error", message)
                    }
                }
                is Resource.onLoading -> {
                    (activity as MainActivity).showLoadingDialog()
                }
            }
        }
    }

    private fun setUpRecyclerView(view: View) {
        list = ArrayList()
        myItemAdapter = ItemAdapter(list!!, false)
        val linearLayoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerItem).apply {
            layoutManager = linearLayoutManager
            adapter = myItemAdapter
            setHasFixedSize(true)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerItem).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The AbsListView constant has the same value, 1, as
                // RecyclerView.SCROLL_STATE_DRAGGING.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                currentItem = linearLayoutManager.childCount
                totalItem = linearLayoutManager.itemCount
                scrollOutItem = linearLayoutManager.findFirstVisibleItemPosition()
                // Load the next page once the end of the list is reached
                if (isScrolling && (currentItem + scrollOutItem == totalItem)) {
                    isScrolling = false
                    currentPage++
                    if (currentPage <= totalPage) {
                        (activity as MainActivity).showLoadingDialog()
                        fetchData()
                    }
                }
            }
        })

        myItemAdapter.onItemClick {
            val bundle = Bundle()
            // The clicked MCPEItem reaches PreviewDetailActivity under OPEN_PREVIEW_CODE.
            bundle.putParcelable(Constant.OPEN_PREVIEW_CODE, it)
            val intent = Intent(requireActivity(), PreviewDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        myItemAdapter.onItemFavouriteSelected {
            // The item is saved through the activity-scoped MainViewModel, and the Snackbar is
            // shown as soon as that call returns.
            viewModel.insertFavouriteItem(item = it)
            Snackbar.make(
                view.findViewById(R.id.mapContainer),
                getString(R.string.MESS_SAVE_SUCCESS),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}
