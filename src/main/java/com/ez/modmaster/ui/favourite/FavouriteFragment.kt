/*
 * Lists favourite items from the activity-scoped MainViewModel in a vertical RecyclerView.
 * setUpRecyclerView must run before the observer, because the observer fills the list that the
 * adapter was built on. Tapping an item opens PreviewDetailActivity with the item parcelled under
 * Constant.OPEN_PREVIEW_CODE.
 */
package com.ez.modmaster.ui.favourite

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ez.modmaster.R
import com.ez.modmaster.dto.model.MCPEItem
import com.ez.modmaster.ui.category.ItemAdapter
import com.ez.modmaster.ui.main.MainViewModel
import com.ez.modmaster.ui.preview.PreviewDetailActivity
import com.ez.modmaster.util.Constant
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FavouriteFragment(
) : Hilt_FavouriteFragment(R.layout.fragment_favourite) {
    private lateinit var list: ArrayList<MCPEItem>
    private lateinit var myAdapter: ItemAdapter
    /**
     * Scoped to the host activity, so other fragments of that activity share this instance.
     */
    private val viewModel: MainViewModel by activityViewModels()

    private fun setUpRecyclerView(view: View) {
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerFavourite)
        list = arrayListOf()
        // The adapter keeps this exact list, so later changes must go through the same object.
        myAdapter = ItemAdapter(list, true)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            adapter = myAdapter
            hasFixedSize()

        }

        myAdapter.onItemClick {
            val bundle = Bundle().apply {
                putParcelable(Constant.OPEN_PREVIEW_CODE, it)
            }
            val intent = Intent(requireActivity(), PreviewDetailActivity::class.java).apply {
                putExtras(bundle)
            }
            startActivity(intent)
        }

        myAdapter.onRemoveItemFavorite {
            // Only asks the view model to delete. The shown list changes here only if the observer
            // below gets new data.
            viewModel.deleteFavouriteItem(it)
            Snackbar.make(
                view.findViewById(R.id.favouriteContainer),
                getString(R.string.MESS_DELETE_SUCCESS), Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpRecyclerView(view)

        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed.
        viewModel.getAllFavouriteItem().observe(viewLifecycleOwner) {
            // Clearing and refilling keeps the adapter's list instance, and notifyDataSetChanged
            // then redraws every row.
            list.clear()
            list.addAll(it)
            myAdapter.notifyDataSetChanged()
        }
    }
}
