/*
 * Robolectric tests of the home screen's category pages: their sub-category tabs and lists,
 * paging, error dialogs, favourites, the rating prompt and the exit screen. Each test starts a
 * MainActivity with TestHost.startMain(), and its data comes from TestHost.server. The expected
 * names and counts are what that server returns. The helpers walk the fragment tree the app
 * builds: home() takes the fragment shown in the main nav host, category() selects a home page,
 * and list() selects a sub-category tab and waits for its first page. Idling the main looper and
 * TestHost.waitUntil let posted work and network replies land before each assertion.
 */
package com.ez.modmaster

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ez.modmaster.dto.category.SubCategory
import com.ez.modmaster.ui.category.map.MapSubCategoryFragment
import com.ez.modmaster.ui.category.mod.ModSubCategoryFragment
import com.ez.modmaster.ui.category.seed.SeedSubCategoryFragment
import com.ez.modmaster.ui.category.server.ServerSubCategoryFragment
import com.ez.modmaster.ui.category.skin.SkinSubCategoryFragment
import com.ez.modmaster.ui.category.textures.TexturesSubCategoryFragment
import com.ez.modmaster.ui.exit.ExitActivity
import com.ez.modmaster.ui.main.MainActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CategoryTest {
    @Before
    fun setUp() {
        // Runs before every test, so each one starts from the same install state.
        TestHost.freshInstall()
    }

    /**
     * The main container is a nav host, and its primaryNavigationFragment is the destination on
     * screen, the home fragment with the category pager.
     */
    private fun home(activity: MainActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** The category screen at this home tab, shown. */
    private fun category(activity: MainActivity, position: Int): Fragment {
        activity.findViewById<ViewPager2>(R.id.viewPagerHome).currentItem = position
        // Idling lets ViewPager2 create and attach the page fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // ViewPager2 tags its page fragments "f" plus the item id, which here is the position, so
        // page 3 is "f3".
        return home(activity).childFragmentManager.findFragmentByTag("f$position")!!
    }

    /** The item list of this sub-category tab, once its first page is in. */
    private fun list(category: Fragment, tab: Int): RecyclerView {
        category.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = tab
        shadowOf(Looper.getMainLooper()).idle()
        // Sub-category pages sit in the category fragment's own child manager and are tagged the
        // same way.
        val list = category.childFragmentManager.findFragmentByTag("f$tab")!!.requireView()
            .findViewById<RecyclerView>(R.id.recyclerItem)
        // The adapter starts empty, so this waits for the server's first page before returning the
        // list.
        TestHost.waitUntil { list.adapter!!.itemCount > 0 }
        return list
    }

    /**
     * Reads the name text of every row, in adapter order.
     */
    private fun names(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        TestHost.row(list, it).findViewById<TextView>(R.id.tvName).text.toString()
    }

    @Test
    fun eachCategoryScreenShowsItsSubCategoryTabsAndFirstPage() {
        val activity = TestHost.startMain()
        val expected = listOf("Mods", "Maps", "Seeds", "Skins", "Servers", "Textures")
        expected.forEachIndexed { position, name ->
            val category = category(activity, position)
            // The mods page uses its own tab layout id; the other five pages share R.id.tabLayout.
            val tabs = category.requireView().findViewById<TabLayout>(if (position == 0) R.id.tabLayoutMod else R.id.tabLayout)
            // Expected tab titles come from the categories MainActivity has already loaded,
            // matched by name, so the test follows the server's data.
            val serverCategory = activity.mainViewModel.listCategory.first { it.name == name }
            assertEquals(serverCategory.sub_category!!.map { it.name }, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
            // Tab 0 of every category must load a non-empty first page.
            assertTrue(list(category, 0).adapter!!.itemCount > 0)
        }
    }

    @Test
    fun aSubCategoryTabListsItsOwnItems() {
        val activity = TestHost.startMain()
        // Following the expected list, page 3 is Skins and page 2 is Seeds, so this checks Skins
        // tab 1 and Seeds tab 2.
        assertEquals(listOf("Knight Skin", "Ninja Skin"), names(list(category(activity, 3), 1)))
        assertEquals(listOf("Lonely Island"), names(list(category(activity, 2), 2)))
    }

    @Test
    fun draggingToTheEndLoadsTheNextPageUntilTheLast() {
        val activity = TestHost.startMain()
        val list = list(category(activity, 0), 0)
        // The first page of the first mods tab holds 5 items. One drag to the end loads 4 more,
        // for 9.
        assertEquals(5, list.adapter!!.itemCount)
        TestHost.drag(list)
        TestHost.waitUntil { list.adapter!!.itemCount == 9 }
        TestHost.drag(list)
        // A plain idle instead of a wait, because the point is that nothing more arrives: the
        // count must stay at 9.
        TestHost.idleFor(500)
        assertEquals(9, list.adapter!!.itemCount)
        // Paging must not leave the progress dialog open after the last page.
        assertFalse(activity.progressDialog.isShowing)
    }

    @Test
    fun aServerErrorShowsTheErrorDialog() {
        val activity = TestHost.startMain()
        // Forgets earlier dialogs, so dialogShowing only finds one opened by this test.
        ShadowDialog.reset()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ModSubCategoryFragment.newInstance(SubCategory(999, "Gone"), 1))
            .commitNow()
        // Sub-category id 999 is one the test server answers with Not Found, and that reason must
        // reach the error dialog.
        TestHost.dialogShowing("Not Found")
    }

    /** The "All" list of each category, as each category screen makes it. */
    private val allLists = listOf<() -> Fragment>(
        { ModSubCategoryFragment.newInstance(SubCategory(-1, "All"), 1) },
        { MapSubCategoryFragment.newInstance(SubCategory(-1, "All"), 2) },
        { SeedSubCategoryFragment.newInstance(SubCategory(-1, "All"), 3) },
        { SkinSubCategoryFragment.newInstance(SubCategory(-1, "All"), 4) },
        { ServerSubCategoryFragment.newInstance(SubCategory(-1, "All"), 5) },
        { TexturesSubCategoryFragment.newInstance(SubCategory(-1, "All"), 6) }
    )

    @Test
    fun anUnreachableServerShowsTheErrorDialogOnEachList() {
        val activity = TestHost.startMain()
        // The port is kept so the server can come back on the same address, which the app's
        // requests still target.
        val port = URL(TestHost.server.url()).port
        TestHost.server.stop()
        // The finally block restarts the server even if an assertion fails, so later tests still
        // have it.
        try {
            for (list in allLists) {
                ShadowDialog.reset()
                activity.supportFragmentManager.beginTransaction().add(android.R.id.content, list()).commitNow()
                // With no server, each list shows the fixed catch-all message. Dismissing it
                // leaves the screen clear for the next list's dialog.
                TestHost.dialogShowing("Something wrong, please try again later").dismiss()
                // The progress dialog must also close when loading fails.
                assertFalse(activity.progressDialog.isShowing)
            }
        } finally {
            TestHost.server.start(port)
        }
    }

    @Test
    fun aListBackFromTheBackStackHoldsEachItemOnce() {
        val activity = TestHost.startMain()
        for (make in allLists) {
            val fragment = make()
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            var list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerItem)
            // Waits for both a first page and the end of loading, so the snapshot below is
            // complete.
            TestHost.waitUntil { list.adapter!!.itemCount > 0 && !activity.progressDialog.isShowing }
            val before = names(list)
            // Replacing with a blank fragment on the back stack destroys the list's view but keeps
            // the fragment, and popping builds the view again.
            activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
            shadowOf(Looper.getMainLooper()).idle()
            activity.supportFragmentManager.popBackStack()
            shadowOf(Looper.getMainLooper()).idle()
            // The view was recreated, so the RecyclerView has to be looked up again.
            list = fragment.requireView().findViewById(R.id.recyclerItem)
            TestHost.waitUntil { list.adapter!!.itemCount > 0 && !activity.progressDialog.isShowing }
            // The extra idle gives any repeated load time to land before comparing. The names must
            // then match exactly, with no item shown twice.
            TestHost.idleFor(300)
            assertEquals(before, names(list))
            // Removed, so the next list is added to an empty container.
            activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        }
    }

    @Test
    fun theHeartStoresTheItemAndSaysSo() {
        val activity = TestHost.startMain()
        val list = list(category(activity, 0), 1)
        // Row 1 of the second mods tab is the item expected below, Dragon Mounts.
        TestHost.row(list, 1).findViewById<android.view.View>(R.id.imgFavourite).performClick()
        val favourites = activity.mainViewModel.getAllFavouriteItem()
        // A no-op observer makes the LiveData active, so its value is filled in and kept current.
        favourites.observe(activity) {}
        TestHost.waitUntil { favourites.value?.map { it.name } == listOf("Dragon Mounts") }
        val base = TestHost.server.url()
        // The stored image paths are full URLs on the test server, base included, in their
        // original order.
        assertEquals(listOf("$base/images/dragon_mounts_1.png", "$base/images/dragon_mounts_2.png"), favourites.value!!.single().image)
        assertTrue(TestHost.texts(activity.window.decorView).contains("Saved to favourites"))
    }

    @Test
    fun firstArrivalHomeAsksForARatingAndFallsBackToTheDialog() {
        // Reset before startMain, because the rating dialog appears as soon as the activity
        // starts.
        ShadowDialog.reset()
        val activity = TestHost.startMain()
        val dialog = TestHost.dialogShowing(activity.getString(R.string.MESSAGE_RATE_APP))
        // button1 is the dialog's positive button, which should open the store page.
        dialog.findViewById<Button>(android.R.id.button1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Started intents are read in order until the first VIEW one, skipping any others started
        // earlier.
        val store = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("market://details?id=com.ez.modmaster", store.dataString)
    }

    @Test
    fun backOpensTheExitScreenWhoseButtonsWork() {
        val activity = TestHost.startMain()
        // Back on the home screen starts ExitActivity rather than simply closing.
        activity.onBackPressed()
        val exitIntent = generateSequence { shadowOf(activity).nextStartedActivity }
            .first { it.component?.className == ExitActivity::class.java.name }
        val exit = Robolectric.buildActivity(ExitActivity::class.java, exitIntent).setup().get()
        exit.onBackPressed()
        // Back on the exit screen is ignored; only its buttons close it.
        assertFalse(exit.isFinishing)
        exit.findViewById<Button>(R.id.btnCancel).performClick()
        assertTrue(exit.isFinishing)
        // A fresh instance, since the first one is already finishing after Cancel.
        val exitAgain = Robolectric.buildActivity(ExitActivity::class.java, exitIntent).setup().get()
        exitAgain.findViewById<Button>(R.id.btnExit).performClick()
        assertTrue(exitAgain.isFinishing)
    }
}
