/*
 * Drives the preview screen of a single item under Robolectric. Each test builds an MCPEItem whose
 * file URL points at the loopback content server, launches PreviewDetailActivity with that item as
 * an extra, and checks the views, the favourites table and what the floating button does. The paid
 * state comes from giving PlayStoreStandIn a purchase and having the application recheck it. The
 * game counts as installed once its package is added to the shadow package manager, and most tests
 * set both up before the screen opens. Handing a file to the game shows up as a chooser among the
 * activities the screen started.
 */
package com.ez.modmaster

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import com.ez.modmaster.di.AppModule
import com.ez.modmaster.dto.model.MCPEItem
import com.ez.modmaster.ui.billing.BillingActivity
import com.ez.modmaster.ui.preview.PreviewDetailActivity
import com.ez.modmaster.util.Constant
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PreviewTest {
    /**
     * A getter rather than a stored value, so each use reads the application of the test that is
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestHost.freshInstall()
        // Clears Robolectric's record of shown dialogs, so the dialog checks below only see
        // dialogs from this test.
        ShadowDialog.reset()
    }

    /**
     * The file URL is built from the server URL plus the file and the type. For example,
     * item("pet_wolves", ".mcaddon") points at /files/pet_wolves.mcaddon. The "missing" test
     * depends on the server refusing such a path. Images default to an empty list.
     */
    private fun item(name: String, type: String, images: MutableList<String> = mutableListOf(), file: String = name) =
        MCPEItem(3, name, "1.19", "About $name", "2024-04-13", images, TestHost.server.url() + "/files/$file$type", file, type)

    /**
     * setup() runs the activity through create, start and resume, so the views are in place when
     * this returns.
     */
    private fun open(item: MCPEItem) = Robolectric.buildActivity(
        PreviewDetailActivity::class.java,
        Intent(app, PreviewDetailActivity::class.java).putExtra(Constant.OPEN_PREVIEW_CODE, item)
    ).setup().get()

    /**
     * Returns only after isPremiumFlow turns true, because the subscription check finishes
     * asynchronously.
     */
    private fun paid() {
        PlayStoreStandIn.givePurchase(BillingClient.SkuType.SUBS, Purchase("token-3", isAutoRenewing = true))
        MyApplication.application.checkUserSubscription()
        TestHost.waitUntil { MyApplication.application.isPremiumFlow.value }
    }

    private fun gameInstalled() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = Constant.MINECRAFT_PACKAGE_NAME })
    }

    /** The chooser that hands the file to the game, once it goes out. */
    private fun handOver(activity: PreviewDetailActivity): Intent {
        var chooser: Intent? = null
        TestHost.waitUntil {
            // Drains the started activities in order until a chooser appears. Any activity started
            // before the chooser is consumed and lost.
            chooser = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        // The chooser wraps the intent that actually goes out under EXTRA_INTENT, and that inner
        // intent carries the file URI.
        return chooser!!.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    private fun favouriteNames(): List<String?> {
        // Reads the favourites table through the DAO built on the app's database holder, not
        // through any screen.
        val favourites = AppModule.providesItemDAO(AppModule.provideDatabaseHolder(app)).getAllItem()
        // An empty observer keeps the LiveData active so its value gets filled. The wait on the
        // next line polls for that value.
        favourites.observeForever {}
        TestHost.waitUntil { favourites.value != null }
        return favourites.value!!.map { it.name }
    }

    @Test
    fun showsTheItemItsImagesAndStoresAFavourite() {
        val images = mutableListOf(TestHost.server.url() + "/images/a.png", TestHost.server.url() + "/images/b.png", TestHost.server.url() + "/images/c.png")
        val activity = open(item("Pet Wolves", ".mcaddon", images))
        // The view ids are read in a fixed order: title, version, creation time, description.
        assertEquals(listOf("Pet Wolves", "1.19", "2024-04-13", "About Pet Wolves"),
            listOf(R.id.tvTitle, R.id.tvVersion, R.id.tvTimeCreate, R.id.tvDes).map { activity.findViewById<TextView>(it).text.toString() })
        // Three image URLs give three pager pages and three indicator tabs.
        assertEquals(3, activity.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        assertEquals(3, activity.findViewById<TabLayout>(R.id.tabIndicator).tabCount)

        shadowOf(activity).clickMenuItem(R.id.favorite)
        // Gives the favourite save and its on-screen message time to land before they are checked.
        TestHost.idleFor(300)
        assertEquals(listOf("Pet Wolves"), favouriteNames())
        assertTrue(TestHost.texts(activity.window.decorView).contains("Saved to favourites"))

        // The up arrow finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anItemWithoutImagesShowsTheTwoDefaultImages() {
        val activity = open(item("Jungle Birds", ".mcaddon"))
        // With no images given, the pager falls back to two pages.
        assertEquals(2, activity.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
    }

    @Test
    fun unpaidTheFabOpensTheBillingScreen() {
        val activity = open(item("Pet Wolves", ".mcaddon"))
        activity.findViewById<FloatingActionButton>(R.id.fab).performClick()
        TestHost.idleFor(100)
        // For an unpaid user, a tap on the button opens the billing screen.
        assertEquals(BillingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // A purchase that comes in later starts nothing until the next tap.
        activity.findViewById<FloatingActionButton>(R.id.fab).performClick()
        paid()
        TestHost.idleFor(100)
        // Exactly one more billing start follows, coming from the second tap. Nothing else is
        // started after the purchase arrives, and no dialog is left showing.
        assertEquals(BillingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun paidWithoutTheGameTheFabShowsAnError() {
        paid()
        val activity = open(item("Pet Wolves", ".mcaddon"))
        activity.findViewById<FloatingActionButton>(R.id.fab).performClick()
        // The user is paid but the game's package is absent, so the tap ends in this error dialog
        // instead of a download.
        TestHost.dialogShowing("Minecraft is not installed")
    }

    @Test
    fun paidWithTheGameAPackDownloadsAndGoesToTheGameThenOpensAtOnce() {
        paid()
        gameInstalled()
        val item = item("pet_wolves", ".mcaddon")
        val activity = open(item)
        activity.findViewById<FloatingActionButton>(R.id.fab).performClick()
        // The dialog holding imgFinish marks the finished download.
        TestHost.waitUntil { ShadowDialog.getShownDialogs().any { it.findViewById<ImageView>(R.id.imgFinish) != null } }
        val send = handOver(activity)
        assertEquals(Uri.parse("content://com.ez.modmaster.fileProvider/files/Download/pet_wolves.mcaddon"), send.data)
        assertTrue(File(app.getExternalFilesDir(null), "Download/pet_wolves.mcaddon").length() > 0)
        // Once the file is handed over, the finish dialog no longer shows.
        assertNull(ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it is Dialog && it.findViewById<ImageView>(R.id.imgFinish) != null })

        // The file is already on disk, so a second screen for the same item shows the open icon
        // and hands over the same URI without downloading again.
        val again = open(item)
        val fab = again.findViewById<FloatingActionButton>(R.id.fab)
        assertEquals(R.drawable.ic_open24, shadowOf(fab.drawable).createdFromResId)
        fab.performClick()
        TestHost.idleFor(50)
        assertEquals(send.data, handOver(again).data)
    }

    @Test
    fun paidWithTheGameASkinBecomesAZippedSkinPack() {
        paid()
        gameInstalled()
        val activity = open(item("knight_skin", ".png"))
        activity.findViewById<FloatingActionButton>(R.id.fab).performClick()
        val send = handOver(activity)
        // A .png skin goes into the Skin folder together with a generated manifest.json and
        // skins.json. All three are zipped into skin.mcpack with entries prefixed by "Skin/".
        assertEquals(Uri.parse("content://com.ez.modmaster.fileProvider/files/Skin/skin.mcpack"), send.data)
        val pack = File(app.getExternalFilesDir(null), "Skin")
        assertTrue(File(pack, "manifest.json").readText().contains("\"name\":\"knight_skin\""))
        assertTrue(File(pack, "skins.json").readText().contains("\"texture\":\"knight_skin.png\""))
        val entries = ZipFile(File(pack, "skin.mcpack")).use { zip -> zip.entries().toList().map { it.name } }
        assertTrue(entries.containsAll(listOf("Skin/manifest.json", "Skin/skins.json", "Skin/knight_skin.png")))
    }

    @Test
    fun aFileTheServerRefusesGivesTheDownloadError() {
        paid()
        gameInstalled()
        // The server refuses this file, so the tap ends in the download error dialog.
        val activity = open(item("missing", ".mcpack"))
        activity.findViewById<FloatingActionButton>(R.id.fab).performClick()
        TestHost.dialogShowing("Download Error, please try again")
    }
}
