/*
 * Shows keyword search results as a paged list that grows when the user drags to its end. A
 * keyword comes either from the fragment arguments when the view is created or from an
 * OnSearchEvent received while the fragment is started. Either source resets paging to page 1,
 * clears the list and asks SearchViewModel for that page. The listMCPE observer appends each
 * returned page to the list the adapter draws from, records the current and last page, and shows
 * loading and error dialogs through MainActivity. setUpRecyclerView must run before anything
 * touches list or the adapter, because both are lateinit.
 */
package com.ez.modmaster.ui.search.search

import android.annotation.SuppressLint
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
import com.ez.modmaster.dto.model.MCPEItem
import com.ez.modmaster.ui.category.ItemAdapter
import com.ez.modmaster.ui.main.MainActivity
import com.ez.modmaster.ui.main.MainViewModel
import com.ez.modmaster.ui.preview.PreviewDetailActivity
import com.ez.modmaster.ui.search.SearchViewModel
import com.ez.modmaster.ui.search.event.OnSearchEvent
import com.ez.modmaster.util.Constant
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@AndroidEntryPoint
class SearchDetailFragment : Hilt_SearchDetailFragment(R.layout.fragment_search_detail) {
    private val viewModel: SearchViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    private lateinit var itemSearchAdapter: ItemAdapter
    /**
     * Last searched keyword, null until an argument or event sets it. The scroll listener asks for
     * more pages only while it is set.
     */
    private var key: String? = null
    /**
     * A finger drag sets this, and it is cleared as soon as the end is reached, so each drag steps
     * the page at most once.
     */
    var isScrolling = false
    /**
     * currentItem, totalItem and scrollOutItem are refreshed on every scroll from the layout
     * manager: visible children, adapter item count and first visible position.
     */
    var currentItem = 0
    var totalItem = 0
    var scrollOutItem = 0
    /**
     * Page last loaded or requested. The scroll listener moves it forward, a success sets it from
     * the response and an error moves it back.
     */
    var currentPage = 1
    /**
     * Last page reported by the response. It stays 0 before the first success, so the scroll
     * listener's check fails and no extra page is requested.
     */
    var totalPage = 0
    /**
     * Shared with ItemAdapter; after setUpRecyclerView it is only cleared and filled in place, so
     * the adapter keeps seeing the same instance.
     */
    private lateinit var list: ArrayList<MCPEItem>

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come first, since it creates list, which the argument branch below clears.
        setUpRecyclerView(view)
        arguments?.let {
            key = it.getString("key")
            key?.let {
                currentPage = 1
                list.clear()
                viewModel.searchItemByKeyword(key = key!!, page = currentPage)
            }
        }

        // The observer is bound to the view lifecycle, so it stops with the view and a recreated
        // view registers a fresh one.
        observerSearchItem()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observerSearchItem() {
        viewModel.listMCPE.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.onError -> {
                    (activity as MainActivity).dismissLoadingDialog()
                    // The failed page is asked for again on the next drag.
                    if (currentPage > 1) currentPage--
                    it.message?.let { message ->
                        (activity as MainActivity).showErrorMessageDialog(
                            title = "Error",
                            message = message
                        )
                    }
                }
                is Resource.onLoading -> {
                    (activity as MainActivity).showLoadingDialog()
                }
                is Resource.onSuccess -> {
                    (activity as MainActivity).dismissLoadingDialog()
                    it.data?.let { response ->
                        currentPage = response.paginate.current_page!!
                        totalPage = response.paginate.last_page!!
                        // Pages accumulate; the list is emptied when a key is set and by a first
                        // page, which a recreated view may otherwise get twice.
                        if (response.paginate.current_page == 1) list.clear()
                        list.addAll(response.data)
                        itemSearchAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    @Subscribe
    fun onGetKeySearch(keySent: OnSearchEvent) {
        this.key = keySent.key
        currentPage = 1
        list.clear()
        viewModel.searchItemByKeyword(key = key!!, page = currentPage)
    }

    override fun onStart() {
        super.onStart()
        // Registration follows the started state, so events posted while the fragment is stopped
        // never reach onGetKeySearch.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun setUpRecyclerView(view: View) {
        // A new list and adapter are made for each view, so items held by an earlier view are
        // dropped.
        list = ArrayList()
        itemSearchAdapter = ItemAdapter(arrayList = list, isNative = false)
        val linearLayoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.recyclerSearch)?.apply {
            layoutManager =
                linearLayoutManager
            adapter = itemSearchAdapter
            setHasFixedSize(true)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerSearch).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only a drag sets the flag; scrolling that no drag started never triggers a page
                // load.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                currentItem = linearLayoutManager.childCount
                totalItem = linearLayoutManager.itemCount
                scrollOutItem = linearLayoutManager.findFirstVisibleItemPosition()

                // The end is reached when visible children plus the first visible position equal
                // the item count, e.g. 6 visible from position 14 among 20 items.
                if (isScrolling && (currentItem + scrollOutItem == totalItem)) {
                    isScrolling = false
                    // Example: with totalPage 3 and page 3 shown, this makes currentPage 4, the
                    // check fails and nothing is requested. The next success resets currentPage
                    // from the response.
                    currentPage++
                    if (currentPage <= totalPage) {
                        (activity as MainActivity).showLoadingDialog()
                        key?.let {
                            viewModel.searchItemByKeyword(key = it, page = currentPage)
                        }
                    }
                }
            }
        })

        // Opens PreviewDetailActivity with the tapped item stored as a parcelable under
        // Constant.OPEN_PREVIEW_CODE.
        itemSearchAdapter.onItemClick {
            val bundle = Bundle().apply {
                putParcelable(Constant.OPEN_PREVIEW_CODE, it)
            }
            val intent = Intent(requireActivity(), PreviewDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // The snackbar is shown right after insertFavouriteItem returns, without checking any
        // result.
        itemSearchAdapter.onItemFavouriteSelected {
            viewModel.insertFavouriteItem(it)
            Snackbar.make(
                view.findViewById(R.id.containerSuggestion),
                getString(R.string.MESS_SAVE_SUCCESS),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}
