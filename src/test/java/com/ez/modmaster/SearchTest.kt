/*
 * Exercises the search tab of MainActivity against the loopback server. setUp starts the app and
 * switches the bottom navigation to the search fragment. Each test then submits queries through
 * the SearchView and polls the results RecyclerView instead of asserting after a fixed delay. Rows
 * are read through TestHost.row, which scrolls a position into view and binds it first, so names
 * works for positions off screen. The tests cover keyword replacement, paging on drag, retrying a
 * failed page, and the latest and trending chips.
 */
package com.ez.modmaster

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.ez.modmaster.api.Retrofit
import com.ez.modmaster.ui.main.MainActivity
import com.ez.modmaster.ui.preview.PreviewDetailActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.ChipGroup
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        TestHost.freshInstall()
        activity = TestHost.startMain()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.searchFragment
        TestHost.idleFor(100)
    }

    /** Closes the app, so that its results screen leaves the event bus. */
    @After
    fun tearDown() {
        TestHost.main.pause().stop().destroy()
    }

    private fun search(key: String) {
        // Passing true submits the query as if the user pressed search. The idle lets the request
        // start.
        activity.findViewById<SearchView>(R.id.searchView).setQuery(key, true)
        TestHost.idleFor(100)
    }

    private fun results(): RecyclerView = activity.findViewById(R.id.recyclerSearch)

    private fun names(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        TestHost.row(list, it).findViewById<TextView>(R.id.tvName).text.toString()
    }

    private fun chips(id: Int): List<String> {
        val group = activity.findViewById<ChipGroup>(id)
        // Each child of the chip group is read as a TextView.
        return (0 until group.childCount).map { (group.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun aKeywordShowsItsItemsAndANewKeywordReplacesThem() {
        search("wolves")
        TestHost.waitUntil { results().adapter!!.itemCount > 0 }
        assertEquals(listOf("Pet Wolves"), names(results()))
        search("sky")
        // Polls rather than asserting once, because the previous keyword's rows can stay visible
        // until the new response arrives.
        TestHost.waitUntil { names(results()) == listOf("Sky Castle", "Sky Wars") }
        search("nothing like this")
        TestHost.waitUntil { results().adapter!!.itemCount == 0 }
    }

    @Test
    fun resultsArePagedAndTheirRowsSaveAndOpen() {
        search("a")
        // The first page holds five rows. A drag to the end loads page two, giving ten.
        TestHost.waitUntil { results().adapter!!.itemCount == 5 }
        TestHost.drag(results())
        TestHost.waitUntil { results().adapter!!.itemCount == 10 }

        val first = names(results()).first()
        TestHost.row(results(), 0).findViewById<View>(R.id.imgFavourite).performClick()
        // Reads the favourites through the main view model. Observing with the activity as owner
        // keeps the LiveData active so its value fills.
        val favourites = activity.mainViewModel.getAllFavouriteItem()
        favourites.observe(activity) {}
        TestHost.waitUntil { favourites.value?.map { it.name } == listOf(first) }
        assertTrue(TestHost.texts(activity.window.decorView).contains("Saved to favourites"))

        // Drains the earlier started activities, so the next one read comes from the row tap.
        while (shadowOf(activity).nextStartedActivity != null) continue
        TestHost.row(results(), 0).performClick()
        assertEquals(PreviewDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun aPageThatFailsIsAskedForAgainOnTheNextDrag() {
        search("a")
        TestHost.waitUntil { results().adapter!!.itemCount == 5 }
        // Fetches pages one and two straight from the API. The final list must equal exactly these
        // pages in order, with no duplicate and no gap after the failed load.
        val firstTwoPages = (1..2).flatMap { page -> runBlocking { Retrofit.api.searchItemByKeyword("a", page) }.body()!!.data.map { it.name } }
        // The port is kept so the restarted server answers at the URL the app was given.
        val port = URL(TestHost.server.url()).port
        TestHost.server.stop()
        try {
            ShadowDialog.reset()
            TestHost.drag(results())
            // With the server down, loading the next page fails and shows this dialog. It is
            // dismissed before the retry.
            TestHost.dialogShowing("Something wrong, please try again later").dismiss()
        } finally {
            // Restarts the server in finally, so it comes back even if the dialog wait times out.
            TestHost.server.start(port)
        }
        results().scrollToPosition(0)
        // Scrolling back to the top before dragging again lets the drag reach the end and ask for
        // the failed page once more.
        TestHost.drag(results())
        TestHost.waitUntil { results().adapter!!.itemCount == 10 }
        assertEquals(firstTwoPages, names(results()))
    }

    @Test
    fun trendingAndLatestHoldTheSearchesAndATapSearches() {
        search("castle")
        // Searching "castle" twice and "bed" once puts castle ahead in trending, while latest
        // lists the newest first: bed, then castle.
        search("castle")
        search("bed")
        TestHost.waitUntil { names(results()) == listOf("Bed Wars") }
        // An empty query brings back the chip view.
        search("")
        TestHost.waitUntil { chips(R.id.chipLatest).isNotEmpty() && chips(R.id.chipTrending).isNotEmpty() }
        assertEquals(listOf("bed", "castle"), chips(R.id.chipLatest).take(2))
        assertTrue(chips(R.id.chipTrending).indexOf("castle") < chips(R.id.chipTrending).indexOf("bed"))

        // Child 1 of the latest chips is "castle". Tapping it runs that search.
        activity.findViewById<ChipGroup>(R.id.chipLatest).getChildAt(1).performClick()
        TestHost.idleFor(100)
        TestHost.waitUntil { activity.findViewById<RecyclerView>(R.id.recyclerSearch)?.adapter?.itemCount == 1 }
        assertEquals(listOf("Sky Castle"), names(results()))
    }
}
