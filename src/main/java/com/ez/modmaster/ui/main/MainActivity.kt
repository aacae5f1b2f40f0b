/*
 * The main screen hosts a navigation fragment with a bottom bar and, on creation, checks
 * subscriptions through Google Play Billing, registers a Firebase push token once and may prompt
 * for an in-app review. Subscription state is written to MyApplication.application.isPremiumFlow.
 * When no auto-renewing subscription is found, a repeating handler task launches BillingActivity,
 * and the openBilling flag, set on launch and reset from that activity's result, keeps launches
 * from stacking. The push token goes from FirebaseMessaging to MainViewModel.updateToken, and only
 * a success reply stores it in shared preferences.
 */
package com.ez.modmaster.ui.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.ez.modmaster.MyApplication
import com.ez.modmaster.R
import com.ez.modmaster.api.Resource
import com.ez.modmaster.di.getSharedPreferences
import com.ez.modmaster.ui.billing.BillingActivity
import com.ez.modmaster.ui.exit.ExitActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    private lateinit var manager: ReviewManager
    private lateinit var reviewInfo: ReviewInfo
    private lateinit var billingClient: BillingClient
    val mainViewModel : MainViewModel by viewModels()
    /**
     * True while the billing screen counts as open; onActivityResult overwrites it with the
     * "activeState" extra.
     */
    private var openBilling = false
    /**
     * Holds the token between the Firebase callback and the server reply, so preferences store the
     * same token that was sent.
     */
    private var tokenPushNotify = ""
    /**
     * Lets the review prompt run only on the first arrival at homeCategoryFragment during this
     * activity's life.
     */
    private var isLock = true
    private val handler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The subscription check starts once the activity reaches at least the CREATED state.
        lifecycleScope.launchWhenCreated {
            checkUserSubscription()
        }
        manager= ReviewManagerFactory.create(this)
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Ties bottom bar selection to the NavController; the !! throws if the layout has no
        // fragment with this id.
        bottomNavigation.setupWithNavController(supportFragmentManager.findFragmentById(R.id.fragment)!!.findNavController())
        supportFragmentManager.findFragmentById(R.id.fragment)!!.findNavController().addOnDestinationChangedListener { _, d, _ ->
            if (d.id == R.id.waitingFragment){
                bottomNavigation.visibility = View.GONE
            }else{
                bottomNavigation.visibility = View.VISIBLE
            }
        // Clearing isLock after the first prompt stops later visits to the home category from
        // asking again.
        if (d.id==R.id.homeCategoryFragment && isLock){
            showRating()
            isLock = false
            }
        }

        registerPushNotificationToken()

        // Only Resource.onSuccess saves anything, so after any other result firstTimeOpenApp stays
        // false and the next launch requests the token again.
        mainViewModel.updateTokenResponse.observe(this){
            when(it){
                is Resource.onSuccess -> {
                    // Setting firstTimeOpenApp to true is what stops registerPushNotificationToken
                    // from sending the token again.
                    getSharedPreferences().firstTimeOpenApp = true
                    getSharedPreferences().registerPushNotification = true
                    getSharedPreferences().pushNotifyToken = tokenPushNotify
                }
                else -> {
                }
            }
        }
    }
    private fun showRating(){

        // The request runs asynchronously; if it fails, the fallback dialog is shown instead. A
        // successful launch result does not tell whether the user actually left a review.
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->

            if (task.isSuccessful) {
                reviewInfo = task.result
                val flow = manager.launchReviewFlow(this@MainActivity, reviewInfo)
                flow.addOnCompleteListener { it ->
                    if (it.isSuccessful) {
                        Log.d("TAG123", "Review Success")
                    }
                }
            } else {
               showRateAppFallbackDialog()
            }
        }
    }
    private fun registerPushNotificationToken(){
        // The token is fetched and sent only while the first-open flag is still false.
        if (!getSharedPreferences().firstTimeOpenApp){
                FirebaseMessaging.getInstance().apply {
                    token.addOnCompleteListener { task ->
                        if (task.isSuccessful && task.result != null)
                        {
                            tokenPushNotify = task.result!!
                            mainViewModel.updateToken(task.result!!)
                        }
                    }
                }
            }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1211 matches the request code used in openBillingActivity, and only cancelled results
        // are read. For example, if BillingActivity is cancelled with activeState false, the next
        // timer tick launches it again.
        if (resultCode==RESULT_CANCELED && requestCode == 1211){
            if (data != null) {
                openBilling = data.getBooleanExtra("activeState",false)
                Log.d("cc",openBilling.toString())
            }
        }
    }

    private fun openBillingActivity() {
        // Re-checks every 3 minutes whether the billing screen has to be shown again
        handler.post(object : Runnable {
            override fun run() {
                // The task reschedules itself before checking, so the loop keeps running even when
                // nothing is launched; each call to openBillingActivity starts its own loop.
                handler.postDelayed(this, 180000)
                if (!openBilling){
                    Log.d("cc",openBilling.toString())
                    val intent = Intent(this@MainActivity, BillingActivity::class.java)
                    startActivityForResult(intent,1211)
                    // Marking the screen open here blocks relaunches on later ticks until the
                    // activity result resets the flag.
                    openBilling = true
                }
            }
        })
    }
    private fun showRateAppFallbackDialog(){
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(R.string.MESSAGE_RATE_APP)
        builder.setPositiveButton(R.string.TEXT_RATE_NOW){ dialog, _ ->
            try {
                // The market URI needs the Play Store app; if nothing can handle it, the exception
                // is logged and the dialog is still dismissed.
                this.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
            } catch (e: ActivityNotFoundException) {
                Log.d("TAG", e.toString())
            }
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.TEXT_NO){ dialog, _ ->
            dialog.dismiss()
        }
        builder.setNeutralButton(R.string.TEXT_REMIND){ _, _ ->
        }
        builder.show()
    }
    /**
     * Builds a billing client, connects it, and once setup reports OK reads the subscription
     * purchases the client already knows about.
     */
    fun checkUserSubscription () {
        billingClient = BillingClient.newBuilder(this)
            .setListener { billingResult, list -> }
            .enablePendingPurchases()
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)

                    // A null or empty list counts as not premium and starts the billing loop.
                    if (result.purchasesList.isNullOrEmpty()){
                        MyApplication.application.isPremiumFlow.value = false
                        openBillingActivity()
                    }
                    else{
                        // Only the first purchase is examined; premium is granted only when it is
                        // auto-renewing.
                        val purchase = result.purchasesList!![0]
                        if (purchase.isAutoRenewing) {
                            MyApplication.application.isPremiumFlow.value = true
                        }else{
                            MyApplication.application.isPremiumFlow.value = false
                            openBillingActivity()
                        }
                    }
                }
            }
            override fun onBillingServiceDisconnected() {}
        })
    }

    /**
     * Back opens ExitActivity instead of the default behavior, and because super is not called,
     * this activity stays open underneath.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, ExitActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Stops the billing re-check, which a new activity starts again.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
