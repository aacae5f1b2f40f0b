/*
 * Hosts the search box above a nested navigation host and decides what a query does. A submitted
 * query goes to search(). On the trending screen it navigates to the suggestion screen with the
 * query under "key". When the suggestion screen is already current, it posts an OnSearchEvent on
 * the default EventBus instead of navigating. Clearing the box while the suggestion screen is
 * shown navigates back to trending.
 */
package com.ez.modmaster.ui.search

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.ez.modmaster.R
import com.ez.modmaster.ui.search.event.OnSearchEvent
import com.ez.modmaster.ui.search.search.SearchDetailFragmentDirections
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus

/**
 * The search tab: a search box over trendingFragment, or over suggestionFragment once a keyword is
 * sent.
 */
@AndroidEntryPoint
class SearchFragment : Hilt_SearchFragment(R.layout.fragment_search) {
    private lateinit var navController: NavController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The nested host lives in childFragmentManager. The !! means the layout must contain
        // R.id.searchNavHost, or this throws.
        navController = childFragmentManager.findFragmentById(R.id.searchNavHost)!!.findNavController()
        view.findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                search(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Only an emptied box on the suggestion screen acts here. Typing does nothing
                // until the query is submitted.
                if (newText.isEmpty() && navController.currentDestination?.id == R.id.suggestionFragment) {
                    navController.navigate(SearchDetailFragmentDirections.actionSuggestionFragmentToTrendingFragment())
                }
                // Returning true marks the change as handled, so SearchView takes no default
                // action.
                return true
            }
        })
    }

    private fun search(key: String) {
        // On the suggestion screen the new key is delivered by event, so the existing screen is
        // reused rather than navigated to again.
        if (navController.currentDestination?.id == R.id.suggestionFragment) {
            EventBus.getDefault().post(OnSearchEvent(key))
        } else {
            navController.navigate(R.id.action_trendingFragment_to_suggestionFragment, bundleOf("key" to key))
        }
    }
}
