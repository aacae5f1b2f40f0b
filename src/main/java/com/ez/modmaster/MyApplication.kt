/*
 * Sets up the app process when it is created: it stores itself for a static accessor and starts
 * the file downloader with 30-second timeouts and a persistent database. Subscription status is
 * held in isPremiumFlow, which starts false and changes only after checkUserSubscription connects
 * to Google Play Billing and queries subscriptions. onCreate must run before application is read.
 */
package com.ez.modmaster

import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig

import dagger.hilt.android.HiltAndroidApp

import java.util.concurrent.ScheduledFuture

import kotlinx.coroutines.flow.MutableStateFlow

@HiltAndroidApp
class MyApplication : Hilt_MyApplication() {

    companion object {
        /**
         * Set in onCreate, so reading application before then throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var myApplication: MyApplication
        val application: MyApplication
            get() = myApplication
    }

    private lateinit var billingClient: BillingClient

    val waitingForAds = MutableLiveData<Any>()

    private var executors: ScheduledFuture<*>? = null

    /**
     * Keeps its last value when billing setup fails or disconnects, and stays false if no check
     * succeeds.
     */
    val isPremiumFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override fun onCreate() {
        super.onCreate()

        myApplication = this

        val config = PRDownloaderConfig.newBuilder()
            .setReadTimeout(30000)
            .setConnectTimeout(30000)
            .setDatabaseEnabled(true)
            .build()

        PRDownloader.initialize(applicationContext, config)
    }

    fun checkUserSubscription() {
        // Each call builds a new client and replaces the earlier one. The purchase listener does
        // nothing, so status comes only from the query below.
        billingClient = BillingClient.newBuilder(this)
            .setListener { billingResult, list ->  }
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(object : BillingClientStateListener{
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if(billingResult.responseCode == BillingClient.BillingResponseCode.OK){
                    val queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                    val queryPurchaseList = queryPurchase.purchasesList
                    // A null list and an empty list both mean no subscription.
                    if (queryPurchaseList.isNullOrEmpty()){
                        isPremiumFlow.value = false
                    }else{
                        // Only the first subscription decides, and it counts as premium only while
                        // it auto-renews, so one the user has cancelled yields false.
                        val purchase = queryPurchase.purchasesList!![0]
                        if (purchase.isAutoRenewing){
                            isPremiumFlow.value = true
                        }else{
                            isPremiumFlow.value = false
                        }
                    }
                }

            }

            override fun onBillingServiceDisconnected() {

            }

        })
    }


}
