/*
 * Builds the NavDirections for the action_suggestionFragment_to_trendingFragment action, which
 * takes no arguments. The private constructor leaves the companion function as the only entry
 * point.
 */
package com.ez.modmaster.ui.search.search

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ez.modmaster.R

class SearchDetailFragmentDirections private constructor() {
    companion object {
        fun actionSuggestionFragmentToTrendingFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_suggestionFragment_to_trendingFragment)
    }
}
