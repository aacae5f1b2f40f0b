/*
 * Shows a vertical, paged list of items for one subcategory and loads the next page when a drag
 * reaches the end of the list. onViewCreated requests the first page from TexturesViewModel,
 * builds the RecyclerView, then observes the view model's LiveData. That observer shows or hides
 * MainActivity's loading and error dialogs and fills the list that ItemAdapter draws from. The
 * scroll listener advances currentPage and calls fetchData again, and the observer then corrects
 * both page counters from the server's reply. Tapping an item opens PreviewDetailActivity, and
 * tapping its favourite control saves the item through the activity-scoped MainViewModel.
 */
package com.ez.modmaster.ui.category.textures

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
class TexturesSubCategoryFragment : Hilt_TexturesSubCategoryFragment(R.layout.fragment_textures_sub_category) {

    /**
     * Scoped to this fragment, so each instance keeps its own request state.
     */
    private val texturesViewModel: TexturesViewModel by viewModels()
    /**
     * Shared with the host activity and used here only to save favourites.
     */
    private val viewModel: MainViewModel by activityViewModels()
    private lateinit var myItemAdapter: ItemAdapter
    /**
     * This is the same ArrayList instance that ItemAdapter holds, so it is changed in place and
     * never reassigned after setup.
     */
    private lateinit var list: ArrayList<MCPEItem>
    private var subCategory: SubCategory? = null
    private var categoryID: Int? = null
    var isScrolling = false
    var currentItem = 0
    var totalItem = 0
    var scrollOutItem = 0
    /**
     * Holds the server's last page and stays 0 until the first success, so scrolling fetches
     * nothing more before then.
     */
    var totalPage = 0
    var currentPage = 1

    companion object {
        /**
         * The values travel in the arguments Bundle so they survive recreation, and onViewCreated
         * reads them back.
         */
        fun newInstance(subCategory: SubCategory?, categoryID: Int) =
            TexturesSubCategoryFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(Constant.SUB_CATEGORY, subCategory)
                    putInt(Constant.CATEGORY_ID, categoryID)
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Extract args
        arguments?.let {
            subCategory = it.getParcelable(Constant.SUB_CATEGORY)
            categoryID = it.getInt(Constant.CATEGORY_ID)
        }
        // The request starts here, but results reach the list only through the observer in
        // getData, which is attached after setUpRecyclerView creates list and myItemAdapter.
        // Attaching it earlier would touch uninitialized lateinit fields.
        // A recreated view starts again at the first page.
        currentPage = 1
        fetchData()
        setUpRecyclerView(view)
        getData()
    }


    private fun fetchData() {
        // Nothing is requested when subCategory or its id is null. An id of -1 also sends
        // categoryID, and any other id sends a null category, so for id 7 on page 2 the call is
        // getItemByID(null, 7, 2).
        subCategory?.id?.let {
            if (it != -1) {
                texturesViewModel.getItemByID(null, it,currentPage)
            } else {
                texturesViewModel.getItemByID(categoryID, it,currentPage)
            }
        }
    }

    private fun getData() {
        // The observer is bound to viewLifecycleOwner, so it goes away with the view, and LiveData
        // hands the latest state to the next view's observer.
        texturesViewModel.listMCPETexturesState.observe(viewLifecycleOwner, {
            when (it) {
                is Resource.onSuccess -> {
                    (activity as MainActivity).dismissLoadingDialog()
                    it.data?.let { response ->
                        currentPage = response.paginate.current_page!!
                        totalPage = response.paginate.last_page!!
                        // Later pages are appended, so the list grows with each page loaded; the first
                        // page starts it afresh.
                        if (response.paginate.current_page == 1) list.clear()
                        list.addAll(response.data)
                        // The whole list is redrawn rather than just the appended range.
                        myItemAdapter.notifyDataSetChanged()
                    }
                }
                is Resource.onError -> {
                    (activity as MainActivity).dismissLoadingDialog()
                    // The failed page is asked for again on the next drag.
                    if (currentPage > 1) currentPage--
                    it.message?.let { mess ->
                        (activity as MainActivity).showErrorMessageDialog("Error", mess)
                    }
                }
                is Resource.onLoading -> {
                    (activity as MainActivity).showLoadingDialog()
                }
            }
        })
    }


    private fun setUpRecyclerView(view: View) {
        list = ArrayList()
        myItemAdapter = ItemAdapter(list, false)
        // Kept in a local so that the scroll listener can read child and item counts from it.
        val linearLayoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerItem).apply {
            layoutManager = linearLayoutManager
            adapter = myItemAdapter
            setHasFixedSize(true)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerItem).addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The AbsListView constant has the same value as RecyclerView's dragging state, so
                // only a user drag arms loading, not a fling or a programmatic scroll.
                if(newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    isScrolling = true
                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                currentItem = linearLayoutManager.childCount
                totalItem = linearLayoutManager.itemCount
                scrollOutItem = linearLayoutManager.findFirstVisibleItemPosition()
                // The end is reached when the visible children plus the first visible position
                // equal the item count. For example, 4 children plus position 6 equals 10 items.
                // Clearing isScrolling limits each drag to one page request.
                if(isScrolling && (currentItem + scrollOutItem == totalItem)){
                    isScrolling = false
                    // The page is advanced before the bound check, and the error branch of the
                    // observer steps it back.
                    currentPage++
                    if (currentPage <= totalPage) {
                        (activity as MainActivity).showLoadingDialog()
                        fetchData()
                    }
                }
            }
        })
        myItemAdapter.onItemClick {
            val bundle = Bundle().apply {
                // The tapped item is passed to the preview screen as a Parcelable extra.
                putParcelable(Constant.OPEN_PREVIEW_CODE,it)
            }
            val intent = Intent(requireActivity(),PreviewDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        myItemAdapter.onItemFavouriteSelected {
            viewModel.insertFavouriteItem(it)
            // The confirmation appears right after the insert call, without waiting for any result
            // from it.
            Snackbar.make(
                view.findViewById<View>(R.id.texturesContainer),
                getString(R.string.MESS_SAVE_SUCCESS),
                Snackbar.LENGTH_SHORT).show()
        }
    }
}
