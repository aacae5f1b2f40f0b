/*
 * Shows one MCPEItem passed in through the launching intent (its text fields, an image pager and a
 * floating action button) and lets the user save it as a favourite or get its file. The button
 * reads the premium state once: premium users go through checkMinecraftInstalled and downloadItem,
 * and everyone else is sent to BillingActivity. downloadItem and handleItemDownloaded build the
 * same path from the app's external files Download folder plus name_file and type_file. An
 * existing file is opened at once; otherwise the file is downloaded with a progress dialog, then a
 * finish animation plays and the file is installed or opened. The dialog field links
 * startAnimFinish to the delayed cancel in handleSuccessDownload.
 */
package com.ez.modmaster.ui.preview

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.ez.modmaster.MyApplication
import com.ez.modmaster.R
import com.ez.modmaster.dto.model.MCPEItem
import com.ez.modmaster.ui.billing.BillingActivity
import com.ez.modmaster.util.Constant
import com.ez.modmaster.util.GameExtensionUtil
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PreviewDetailActivity : Hilt_PreviewDetailActivity() {


    private var item: MCPEItem? = null

    private var viewPagerAdapter: ImageViewPagerAdapter? = null
    private var dialog : Dialog?=null
    private lateinit var avd : AnimatedVectorDrawable

    private val viewModel:PreviewViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_detail)

        // Item is null when the extra is absent; the methods below reach its fields only through
        // safe calls or null checks.
        item = intent.getParcelableExtra(Constant.OPEN_PREVIEW_CODE)


        // Set toolbar
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        // Add home button
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Must run after setContentView, because it looks up views by id.
        addContent()


        // On click fab
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            // The premium state at the tap starts either the download path or the billing screen.
            lifecycleScope.launchWhenCreated {
                // if premium purchased
                MyApplication.application.isPremiumFlow.take(1).collect{
                        if(it) {
                            checkMinecraftInstalled()
                        }else startActivity(Intent(this@PreviewDetailActivity,BillingActivity::class.java))
                    }
            }

        }


        // Fall back to default images when the item has none
        val image = item?.image
        // An empty list receives the two fallback URLs before it reaches the pager; a null list
        // never reaches setUpViewPager.
        if(image.isNullOrEmpty()){
            image?.add("https://www.gannett-cdn.com/-mm-/e87c541f765d0af7054f3904fc2efbcd34d42ffe/c=0-0-1920-1080/local/-/media/2016/01/02/Asheville/B9320137133Z.1_20160102175909_000_GBOCSN3LL.1-0.jpg?width=660&height=372&fit=crop&format=pjpg&auto=webp")
            image?.add("https://cdn02.nintendo-europe.com/media/images/10_share_images/games_15/nintendo_switch_4/H2x1_NSwitch_Minecraft_image1280w.jpg")

            if (image != null) setUpViewPager(image)
        }else setUpViewPager(image)

    }

    private fun addContent() {
        val item = this.item
        if (item != null){
            findViewById<TextView>(R.id.tvTimeCreate).text = item.time_create
            findViewById<TextView>(R.id.tvTitle).text = item.name
            findViewById<TextView>(R.id.tvVersion).text = item.version
            findViewById<TextView>(R.id.tvDes).text = item.description
        }
        // The download icon is the default; the open icon replaces it when the item's file already
        // exists on disk.
        var img = R.drawable.ic_get_app
        if(handleItemDownloaded(item)) img = R.drawable.ic_open24


        findViewById<FloatingActionButton>(R.id.fab).setImageResource(img)

    }

    private fun setUpViewPager(images: MutableList<String>) {
        viewPagerAdapter = ImageViewPagerAdapter(this@PreviewDetailActivity, images)
        findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        // setupWithViewPager gives the TabLayout one tab per adapter page, so it acts as the page
        // indicator.
        findViewById<TabLayout>(R.id.tabIndicator).setupWithViewPager(findViewById(R.id.viewPager))
    }


    /**
     * Uses the same path format as downloadItem: name_file "castle" and type_file ".mcworld" give
     * <external files dir>/Download/castle.mcworld.
     */
    private fun handleItemDownloaded(item: MCPEItem?): Boolean {
        val directoryFile = getDirectory()
        val itemFile = getFullItemName(item)
        val dir = "$directoryFile/$itemFile"
        val file = File(dir)
        return file.exists()
    }

    /**
     * Favourite inserts through the view model asynchronously, and the snackbar appears without
     * waiting for the insert to finish.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> finish()
            R.id.favorite -> {this.item?.let { viewModel.insertFavouriteItem(it) }
                Snackbar.make(findViewById(R.id.containerDetail), getString(R.string.MESS_SAVE_SUCCESS),
                    Snackbar.LENGTH_SHORT)
                    .show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_detail, menu)
        return true
    }

    /**
     * Stored in the dialog field so that handleSuccessDownload can close it later; because it
     * cannot be cancelled, it stays up until that call.
     */
    private fun startAnimFinish(){
        dialog = Dialog(this)
        val view = layoutInflater.inflate(R.layout.layout_finish_download, null)

        val imgFinish = view.findViewById<ImageView>(R.id.imgFinish)

        // The cast requires the layout's imgFinish drawable to be an AnimatedVectorDrawable,
        // otherwise it throws ClassCastException.
        avd = imgFinish.drawable as AnimatedVectorDrawable
        avd.start()

        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(false)
            setContentView(view)
            show()
        }


    }

    /**
     * Reached from the fab only after the premium check passes; the download never starts unless
     * Minecraft is installed.
     */
    internal fun checkMinecraftInstalled(){
        if (GameExtensionUtil.isMinecraftInstalled(this)) {
            downloadItem()
        }else showErrorMessageDialog(
            "Error",
            "Minecraft is not installed"
        )
    }

    private fun getDirectory(): String {
        return this.getExternalFilesDir(null)
            .toString() + "/" + Environment.DIRECTORY_DOWNLOADS
    }

    private fun getFullItemName(item: MCPEItem?): String {
        // Plain concatenation, for example "skin1" + ".png" gives "skin1.png".
        return item?.name_file + item?.type_file
    }

    private fun installSkinOrOpen(dir: String){
        // .png files are installed as skins under name_file, and any other type is opened as a
        // pack; the !! throws if item or name_file is null.
        if (item?.type_file == ".png")
            GameExtensionUtil.installSkin(this, dir, item?.name_file!!)
        else
            GameExtensionUtil.openPackWithMinecraft(this, dir)
    }

    private fun downloadItem(){
        val directoryFile = getDirectory()

        val mUrl = item?.file

        val itemFile = getFullItemName(item)

        // Check file exist
        if(handleItemDownloaded(item)){
            val dir = "$directoryFile/$itemFile"
            installSkinOrOpen(dir)
        }

        else {
            // The dialog cannot be cancelled, so the user waits until one of the two download
            // callbacks closes it.
            val mProgressDialog = ProgressDialog(this)
            mProgressDialog.setTitle(getString(R.string.app_name))
            mProgressDialog.setMessage("Loading . . .")
            mProgressDialog.isIndeterminate = false
            mProgressDialog.setCancelable(false)
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            mProgressDialog.show()

            PRDownloader.download(mUrl, directoryFile, itemFile)
                .build()
                .setOnProgressListener { progress ->
                    val progressPercent =
                        progress.currentBytes * 100 / progress.totalBytes
                    mProgressDialog.progress = progressPercent.toInt()

                }
                .start(object : OnDownloadListener {
                    // Both callbacks close the progress dialog first, so it never stays open
                    // behind the next dialog.
                    override fun onDownloadComplete() {
                        mProgressDialog.cancel()

                        // Handle Done
                        handleSuccessDownload( "$directoryFile/$itemFile")
                    }

                    override fun onError(error: com.downloader.Error) {
                        mProgressDialog.cancel()

                        // Handle error
                        handleErrorDownload()
                    }
                })
        }
    }

    /**
     * Order: the icon switches to open, the finish animation shows, the animation dialog closes
     * after 1000 ms, and the file is installed or opened 250 ms after that.
     */
    private fun handleSuccessDownload(dir:String){
        findViewById<FloatingActionButton>(R.id.fab).setImageResource(R.drawable.ic_open24)
        startAnimFinish()
        GlobalScope.launch {
            delay(1000)
            dialog?.cancel()
            delay(250)
            installSkinOrOpen(dir)
        }
    }

    private fun handleErrorDownload() {
        showErrorMessageDialog("Error", "Download Error, please try again")
    }
}
