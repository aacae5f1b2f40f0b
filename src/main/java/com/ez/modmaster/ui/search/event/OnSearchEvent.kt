/*
 * Holds a search keyword that reaches SearchDetailFragment's EventBus subscriber.
 */
package com.ez.modmaster.ui.search.event

data class OnSearchEvent(
    val key: String,

)
