/*
 * Shows a paged, vertically scrolling list of items for one sub-category, or for a whole category
 * when the sub-category id is -1. On view creation it reads its arguments and asks ModViewModel
 * for page one. It then builds the list and adapter and observes the view model's state. A drag
 * that reaches the bottom asks for the next page while currentPage stays within totalPage. Loading
 * and error states drive dialogs on the host MainActivity. Item taps open a preview screen, and
 * favourite taps save through the activity-scoped MainViewModel.
 */
package com.ez.modmaster.ui.category.mod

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
class ModSubCategoryFragment : Hilt_ModSubCategoryFragment(R.layout.fragment_mod_anminal) {
    /**
     * Scoped to this fragment, while viewModel below is shared with the host activity.
     */
    private val modViewModel: ModViewModel by viewModels()
    private val viewModel: MainViewModel by activityViewModels()

    /**
     * The adapter holds this same instance, so changes made here show up after
     * notifyDataSetChanged; it must exist before the observer delivers a success.
     */
    private lateinit var list: ArrayList<MCPEItem>
    private lateinit var myItemAdapter: ItemAdapter

    private var subCategory: SubCategory? = null
    private var categoryID: Int? = null
    var currentPage = 1
    var totalPage = 0
    var currentItem = 0
    var totalItem = 0
    var scrollOutItem = 0
    var isScrolling = false

    companion object {
        /**
         * Keeps the values in the arguments bundle so they survive the fragment being recreated.
         */
        fun newInstance(
            subCategory: SubCategory?,
            categoryID: Int,
        ): ModSubCategoryFragment =
            ModSubCategoryFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(Constant.SUB_CATEGORY, subCategory)
                    putInt(Constant.CATEGORY_ID, categoryID)
                }
            }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            subCategory = it.getParcelable(Constant.SUB_CATEGORY)
            // getInt gives 0 when the key is absent.
            categoryID = it.getInt(Constant.CATEGORY_ID)
        }
        // The fetch is started before the observer exists; LiveData hands the newest posted value
        // to the observer once it registers, so the result is not lost.
        // A recreated view starts again at the first page.
        currentPage = 1
        fetchData()
        setUpRecyclerView(view)
        getData()
    }

    private fun fetchData() {
        // Nothing is requested when there is no sub-category or it has no id.
        subCategory?.id?.let { subCategoryID ->
            if (subCategoryID != -1)
                // A real sub-category id is sent without a category id.
                modViewModel.getItemByID(null, subCategoryID, currentPage)
            else {
                // The -1 id means the whole category, so the category id is sent alongside it.
                modViewModel.getItemByID(categoryID, subCategoryID, currentPage)
            }
        }

    }

    private fun getData() {
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed.
        modViewModel.listMCPEModState.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.onError -> {
                    (activity as MainActivity).dismissLoadingDialog()
                    // The failed page is asked for again on the next drag.
                    if (currentPage > 1) currentPage--
                    it.message?.let { message ->
                        (activity as MainActivity).showErrorMessageDialog("Error", message)
                    }

                }

                is Resource.onSuccess -> {
                    (activity as MainActivity).dismissLoadingDialog()
                    // Each later page is appended and the first page starts the list afresh, so pages
                    // build up in order. The server's current_page replaces the locally incremented
                    // value.
                    it.data?.let { data ->
                        currentPage = data.paginate.current_page!!
                        // totalPage is the upper bound the scroll listener checks before asking
                        // for more.
                        totalPage = data.paginate.last_page!!
                        // For example, a page 1 response after a reload replaces the 20 old rows,
                        // while a page 2 response adds its rows after page 1's.
                        if (data.paginate.current_page == 1) list.clear()
                        list.addAll(data.data)
                        myItemAdapter.notifyDataSetChanged()
                    }
                }

                is Resource.onLoading -> (activity as MainActivity).showLoadingDialog()
            }
        }
    }

    private fun setUpRecyclerView(view: View) {
        list = arrayListOf()
        myItemAdapter = ItemAdapter(list, false)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        // This is the same view passed to onViewCreated.
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerItem)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = myItemAdapter
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // This constant has the same value as RecyclerView's dragging state, so only a
                // finger drag arms the next load.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true
                }
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                currentItem = layoutManager.getChildCount()
                totalItem = layoutManager.getItemCount()
                scrollOutItem = layoutManager.findFirstVisibleItemPosition()
                // For example, 8 attached children with the first visible at position 42 of 50
                // gives 8 + 42 == 50, so the bottom is reached; clearing isScrolling limits this
                // to one request per drag.
                if (isScrolling && currentItem + scrollOutItem == totalItem
                ) {
                    isScrolling = false
                    // The page is advanced before the bound check, so past the last page no
                    // request is sent.
                    currentPage++
                    if (currentPage <= totalPage) {
                        (activity as MainActivity).showLoadingDialog()
                        fetchData()
                    }
                }
            }

        })

        // The tapped item travels to the preview screen as a parcelable extra.
        myItemAdapter.onItemClick {
            val bundle = Bundle()
            bundle.putParcelable(Constant.OPEN_PREVIEW_CODE, it)
            val i = Intent(requireActivity(), PreviewDetailActivity::class.java)
            i.putExtras(bundle)
            startActivity(i)
        }
        // The confirmation is shown right after the insert call, anchored in the container view.
        myItemAdapter.onItemFavouriteSelected {
            viewModel.insertFavouriteItem(it)
            Snackbar.make(
                view.findViewById<View>(R.id.modContainer),
                getString(R.string.MESS_SAVE_SUCCESS),
                Snackbar.LENGTH_SHORT
            ).show()
        }


    }


}
