/*
 * Shows one sub-category's items in a vertical list and loads them page by page from
 * ServerViewModel. On view creation it reads the sub-category and category id from its arguments,
 * requests the current page, builds the list and adapter, then observes the view model's state.
 * Each successful page either replaces or extends the shared list, depending on the page number
 * the server returns. A drag that reaches the last row requests the next page. Loading and error
 * dialogs come from the hosting activity, which must be a MainActivity.
 */
package com.ez.modmaster.ui.category.server

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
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
class ServerSubCategoryFragment :
    Hilt_ServerSubCategoryFragment(R.layout.fragment_server_sub_category) {

    private val serverViewModel: ServerViewModel by viewModels()
    private val viewModel: MainViewModel by activityViewModels()

    /**
     * Read from the arguments; getInt yields 0 when the key is absent.
     */
    private var categoryID: Int? = null
    private var subCategory: SubCategory? = null

    //Pagination
    var isScrolling = false
    /**
     * These are filled on each scroll with the visible row count, the total row count and the
     * first visible position, and are compared to detect the end of the list.
     */
    var currentItem: Int = 0
    var totalItem: Int = 0
    var scrollOutItem: Int = 0
    var currentPage = 1
    /**
     * The last page reported by the server; it stays 0 until the first successful page arrives, so
     * scrolling requests nothing before then.
     */
    var totalPage = 0

    private lateinit var list: ArrayList<MCPEItem>
    private lateinit var myItemAdapter: ItemAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            subCategory = it.getParcelable(Constant.SUB_CATEGORY)
            categoryID = it.getInt(Constant.CATEGORY_ID)
        }

        // A recreated view starts again at the first page.
        currentPage = 1
        // setUpRecyclerView must run before getData, because the observer writes into list and
        // myItemAdapter, which are lateinit and assigned there.
        fetchData()
        setUpRecyclerView(view)
        getData()
    }

    /**
     * Nothing is requested when subCategory or its id is null. An id of -1 sends the category id
     * along with -1; any other id is sent with a null category.
     */
    private fun fetchData() {
        if (subCategory != null) {
            subCategory!!.id?.let {
                if (it != -1) {
                    this.serverViewModel.getItemByID(null, it, currentPage)
                } else {
                    this.serverViewModel.getItemByID(categoryID, it, currentPage)
                }
            }
        }
    }

    private fun getData() {
        serverViewModel.listMCPEServerState.observe(viewLifecycleOwner, Observer { response ->
            when (response) {
                is Resource.onError -> {
                    (activity as MainActivity).dismissLoadingDialog()
                    // The failed page is asked for again on the next drag.
                    if (currentPage > 1) currentPage--
                    response.message?.let {
                        (activity as MainActivity).showErrorMessageDialog("Error", it)
                    }
                }
                is Resource.onLoading -> {
                    (activity as MainActivity).showLoadingDialog()
                }
                is Resource.onSuccess -> {
                    (activity as MainActivity).dismissLoadingDialog()
                    response.data?.let {
                        // The server's page numbers replace the local counters, which also
                        // overrides the increment made by the scroll listener.
                        currentPage = it.paginate.current_page!!
                        totalPage = it.paginate.last_page!!
                        // Later pages accumulate; the first page starts the list afresh.
                        if (it.paginate.current_page == 1) list.clear()
                        list.addAll(it.data)
                        myItemAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    private fun setUpRecyclerView(view: View) {
        list = arrayListOf()
        myItemAdapter = ItemAdapter(list, false)
        val llm = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerItem).apply {
            layoutManager = llm
            adapter = myItemAdapter
            this.setHasFixedSize(true)
        }
        this.requireView().findViewById<RecyclerView>(R.id.recyclerItem)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Only a user drag arms the flag, so programmatic scrolling never loads more.
                    if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        isScrolling = true
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    currentItem = llm.childCount
                    totalItem = llm.itemCount
                    scrollOutItem = llm.findFirstVisibleItemPosition()

                    // True when the last row is on screen, e.g. 5 visible rows starting at
                    // position 15 of 20 gives 5 + 15 == 20. The flag is cleared so that one drag
                    // asks for at most one page.
                    if (isScrolling && (currentItem + scrollOutItem == totalItem)) {
                        isScrolling = false
                        this@ServerSubCategoryFragment.currentPage += 1
                        // The page is raised before this check, so past the last page the counter
                        // keeps growing but no request is made.
                        if (this@ServerSubCategoryFragment.currentPage <= totalPage) {
                            (activity as MainActivity).showLoadingDialog()
                            fetchData()
                        }
                    }
                }
            })

        // Opens the clicked item in PreviewDetailActivity, passing it as a parcelable extra.
        myItemAdapter.onItemClick {
            Bundle().also { bundle ->
                bundle.putParcelable(Constant.OPEN_PREVIEW_CODE, it)
                Intent(requireActivity(), PreviewDetailActivity::class.java).also { intent ->
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }

        // Saves the item through the activity-scoped MainViewModel, then confirms in a snackbar on
        // the skinContainer view.
        myItemAdapter.onItemFavouriteSelected {
            this.viewModel.insertFavouriteItem(it)
            Snackbar.make(
                view.findViewById(R.id.skinContainer),
                resources.getString(R.string.MESS_SAVE_SUCCESS),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    companion object {
        /**
         * Packs both values into the arguments bundle read in onViewCreated, so they survive
         * fragment recreation.
         */
        fun newInstance(subCategory: SubCategory?, categoryID: Int): ServerSubCategoryFragment {
            val fragment = ServerSubCategoryFragment()
            val bundle = Bundle()
            bundle.putParcelable(Constant.SUB_CATEGORY, subCategory)
            bundle.putInt(Constant.CATEGORY_ID, categoryID)
            fragment.arguments = bundle
            return fragment
        }
    }
}
