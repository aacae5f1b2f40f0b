/*
 * Shows one sub-category's skin items as a list that loads more pages as the user drags to its
 * end. newInstance stores the sub-category and category id in the arguments; onViewCreated reads
 * them, asks SkinViewModel for the current page, builds the list and its adapter, then observes
 * listMCPESkinState. The scroll listener raises currentPage and asks for the next page; the
 * observer clears or extends the shared list, or lowers currentPage again on error. Loading and
 * error dialogs go through the host, which must be a MainActivity.
 */
package com.ez.modmaster.ui.category.skin

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import androidx.fragment.app.Fragment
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
class SkinSubCategoryFragment :
    Hilt_SkinSubCategoryFragment(R.layout.fragment_skin_sub_category) {
    private var subCategory: SubCategory? = null
    private var categoryID: Int? = null
    /**
     * Scoped to this fragment, so each sub-category page keeps its own item state, while viewModel
     * is shared with the host activity.
     */
    private val skinViewModel: SkinViewModel by viewModels()
    private val viewModel: MainViewModel by activityViewModels()
    private lateinit var myItemAdapter: ItemAdapter
    private lateinit var list: ArrayList<MCPEItem>
    /**
     * One-based page last asked for; paging compares it with totalPage.
     */
    var currentPage = 1
    /**
     * Last page reported by the server; while it is still 0, reaching the end asks for nothing.
     */
    var totalPage = 0
    var currentItem = 0
    var totalItem = 0
    var scrollOutItem = 0
    /**
     * Set on a touch drag and cleared once the end is reached, so one drag makes at most one
     * next-page attempt.
     */
    var isScrolling = false

    companion object {
        /**
         * The values go in the arguments bundle, which the framework keeps when it recreates the
         * fragment.
         */
        fun newInstance(subCategory: SubCategory, categoryID: Int): SkinSubCategoryFragment {
            val fragment =
                SkinSubCategoryFragment()
            val bundle = Bundle()
            bundle.putParcelable(Constant.SUB_CATEGORY, subCategory)
            bundle.putInt(Constant.CATEGORY_ID, categoryID)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { bundle ->
            subCategory = bundle.getParcelable(Constant.SUB_CATEGORY)
            // With no CATEGORY_ID entry, getInt gives 0.
            categoryID = bundle.getInt(Constant.CATEGORY_ID)
        }

        // getData must run after setUpRecyclerView, because its observer appends to the lateinit
        // list the adapter creates.
        // A recreated view starts again at the first page.
        currentPage = 1
        fetchData()
        setUpRecyclerView(view)
        getData()
    }

    private fun fetchData() {
        // No request is sent when subCategory or its id is null. An id of -1 sends categoryID with
        // -1; any other id sends null with that id.
        subCategory?.id?.let {
            if (it != -1) skinViewModel.getItemByID(null, it, currentPage)
            else skinViewModel.getItemByID(categoryID, it, currentPage)
        }
    }

    private fun getData() {
        // Bound to the view's lifecycle, so the observer stops with the view and a new one is
        // added each time the view is created.
        skinViewModel.listMCPESkinState.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.onError -> {
                    (activity as MainActivity).dismissLoadingDialog()
                    // The failed page is asked for again on the next drag.
                    if (currentPage > 1) currentPage--
                    response.message?.let {
                        (activity as MainActivity).showErrorMessageDialog(
                            "Error",
                            it
                        )
                    }
                }

                is Resource.onSuccess -> {
                    (activity as MainActivity).dismissLoadingDialog()
                    // Each later page is appended after the items already shown; the first page
                    // starts the list afresh. The `!!` calls throw if paginate lacks either field.
                    response.data?.let { mcpeResponse ->
                        currentPage = mcpeResponse.paginate.current_page!!
                        totalPage = mcpeResponse.paginate.last_page!!
                        // Example: page 1 with 20 items leaves 20 in the list; page 2 with 20 more
                        // makes 40.
                        if (mcpeResponse.paginate.current_page == 1) list.clear()
                        list.addAll(mcpeResponse.data)
                        myItemAdapter.notifyDataSetChanged()
                    }
                }

                is Resource.onLoading -> {
                    (activity as MainActivity).showLoadingDialog()
                }
            }
        }
    }

    private fun setUpRecyclerView(view: View) {
        // The adapter holds this same list, so the observer's changes show after
        // notifyDataSetChanged.
        list = arrayListOf()
        myItemAdapter = ItemAdapter(list, false)
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.recyclerItem).apply {
            layoutManager = linearLayoutManager
            adapter = myItemAdapter
            setHasFixedSize(true)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerItem).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This AbsListView constant equals RecyclerView's dragging state, so only a finger
                // drag sets the flag; a fling alone does not.
                if (newState ==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    isScrolling = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                currentItem = linearLayoutManager.childCount
                totalItem = linearLayoutManager.itemCount
                scrollOutItem = linearLayoutManager.findFirstVisibleItemPosition()

                // The last item is on screen when the visible children plus the first visible
                // position reach the item count. For example, 5 visible items from position 15 of
                // 20 give 5 + 15 = 20.
                if (isScrolling && currentItem + scrollOutItem == totalItem){
                    isScrolling = false
                    // With totalPage 3 and currentPage 3, the page becomes 4 and no request is
                    // sent.
                    currentPage++
                    if (currentPage <= totalPage){
                        (activity as MainActivity).showLoadingDialog()
                        fetchData()
                    }
                }
            }
        })

        // A tap opens PreviewDetailActivity with the tapped item as a parcelable extra.
        myItemAdapter.onItemClick {
            val bundle = Bundle()
            bundle.putParcelable(Constant.OPEN_PREVIEW_CODE, it)
            val intent = Intent(requireActivity(), PreviewDetailActivity::class.java).apply {
                putExtras(bundle)
            }
            startActivity(intent)
        }

        myItemAdapter.onItemFavouriteSelected {
            // The snackbar shows straight after the insert call, whatever that call later does.
            viewModel.insertFavouriteItem(it)
            Snackbar.make(
                view.findViewById(R.id.skinContainer),
                getString(R.string.MESS_SAVE_SUCCESS),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}
