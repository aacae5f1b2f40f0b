/*
 * Robolectric test of the favourites tab. Items inserted through mainViewModel appear in its list
 * as they are stored, and a row's remove button deletes one and shows a confirmation. Tapping a
 * row opens PreviewDetailActivity with that item. item() derives every field from id and name, so
 * calling it again with the same arguments builds an equal item for the final comparison.
 */
package com.ez.modmaster

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ez.modmaster.dto.model.MCPEItem
import com.ez.modmaster.ui.preview.PreviewDetailActivity
import com.ez.modmaster.util.Constant
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavouriteTest {
    @Before
    fun setUp() {
        TestHost.freshInstall()
    }

    private fun item(id: Int, name: String) =
        MCPEItem(id, name, "1.0", "About $name", "2024-01-01", mutableListOf(), "http://x/$id", "file$id", ".mcpack")

    @Test
    fun theTabListsFavouritesLiveRemovesOneAndOpensThePreview() {
        val activity = TestHost.startMain()
        // Selecting the bottom tab switches to the favourites screen, and the short idle lets it
        // build its list before anything is inserted.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.favouriteFragment
        TestHost.idleFor(100)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerFavourite)
        activity.mainViewModel.insertFavouriteItem(item(1, "Sky Castle"))
        activity.mainViewModel.insertFavouriteItem(item(2, "Bed Wars"))
        // The list follows the stored data, so both inserts show up without any reload.
        TestHost.waitUntil { list.adapter!!.itemCount == 2 }

        val first = TestHost.row(list, 0)
        // Rows here hide the heart and offer the remove icon instead.
        assertEquals(View.GONE, first.findViewById<View>(R.id.imgFavourite).visibility)
        first.findViewById<View>(R.id.imgRemove).performClick()
        // Row 0 was Sky Castle, so after removing it only Bed Wars is left.
        TestHost.waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("Bed Wars", TestHost.row(list, 0).findViewById<TextView>(R.id.tvName).text)
        assertTrue(TestHost.texts(activity.window.decorView).contains("Removed from favourites"))

        TestHost.row(list, 0).performClick()
        // Drains started intents until the preview one, skipping anything started earlier.
        val preview = generateSequence { shadowOf(activity).nextStartedActivity }
            .first { it.component?.className == PreviewDetailActivity::class.java.name }
        // The extra under OPEN_PREVIEW_CODE must equal a newly built item, so every field has to
        // come through the intent unchanged.
        assertEquals(item(2, "Bed Wars"), preview.getParcelableExtra<MCPEItem>(Constant.OPEN_PREVIEW_CODE))
    }
}
