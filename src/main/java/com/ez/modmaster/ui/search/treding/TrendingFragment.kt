/*
 * Fills two chip groups with keyword lists fetched through SearchViewModel, one for trending
 * searches and one for latest searches. onViewCreated subscribes to both LiveData fields before
 * starting both fetches, and showKeywords draws each result. Tapping a chip puts its keyword into
 * the activity's search box and submits it, which triggers that box's submit listener.
 */
package com.ez.modmaster.ui.search.treding

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import com.ez.modmaster.R
import com.ez.modmaster.api.Resource
import com.ez.modmaster.dto.trending.TrendingResponse
import com.ez.modmaster.ui.search.SearchViewModel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import dagger.hilt.android.AndroidEntryPoint

/**
 * Trending and latest keywords from the server; a tap searches for that keyword.
 */
@AndroidEntryPoint
class TrendingFragment : Hilt_TrendingFragment(R.layout.fragment_trending) {
    /**
     * viewModels() scopes this ViewModel to this fragment, so its LiveData is not shared with
     * other screens.
     */
    private val viewModel: SearchViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again with the next view.
        viewModel.listTrending.observe(viewLifecycleOwner) { showKeywords(R.id.chipTrending, it) }
        viewModel.listLatest.observe(viewLifecycleOwner) { showKeywords(R.id.chipLatest, it) }
        viewModel.getTrendingSearch()
        viewModel.getListLatestSearch()
    }

    private fun showKeywords(groupId: Int, resource: Resource<TrendingResponse>) {
        val group = requireView().findViewById<ChipGroup>(groupId)
        // Cleared first, so a repeated result replaces the chips instead of adding to them. An
        // error, or null data, leaves the group empty.
        group.removeAllViews()
        resource.data?.data?.forEach { keyword ->
            group.addView(Chip(requireContext()).apply {
                text = keyword
                setOnClickListener {
                    // Passing true submits the query as if the user had pressed search.
                    requireActivity().findViewById<SearchView>(R.id.searchView).setQuery(keyword, true)
                }
            })
        }
    }
}
