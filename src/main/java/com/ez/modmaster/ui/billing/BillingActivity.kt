/*
 * Shows a fullscreen subscription screen and runs a Google Play Billing purchase of the "weekly"
 * subscription. onCreate wires the pay and close buttons, builds the shared billingClient, then
 * opens a first connection that fills productIds and logs the SKU details. Tapping pay opens
 * another connection, queries the same SKU list and launches the billing flow with the first
 * result. Purchase results come back to the activity's onPurchasesUpdated, which acknowledges new
 * purchases, asks the application to recheck the subscription and closes the screen. billingClient
 * must be built before any connection or query uses it.
 */
package com.ez.modmaster.ui.billing

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.ez.modmaster.MyApplication
import com.ez.modmaster.R
import com.ez.modmaster.base.BaseActivity
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BillingActivity : BaseActivity(), PurchasesUpdatedListener {

    /**
     * Assigned in setupBilling; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    private var skuDetails: SkuDetails? = null
    /**
     * Filled only by queryBillingOption's setup callback, and queryProducts reads it, so paying
     * depends on that first connection having finished.
     */
    private var productIds = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)

        // Android 11 (API 30) and newer hide the status bar through the insets controller, while
        // older versions use the fullscreen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // setupBilling must come before queryBillingOption, which calls
        // billingClient.startConnection straight away.
        initEvent()
        setupBilling()
        queryBillingOption()
    }

    private fun queryBillingOption() {
        // Set up the listener for billing client state changes
        val listener = object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // This is added each time this callback runs, whatever the response code.
                productIds.add("weekly")

                val skuDetailsParams = SkuDetailsParams.newBuilder()
                    .setSkusList(productIds)
                    .setType(BillingClient.SkuType.SUBS)
                    .build()

                // Here the details are only logged; queryProducts queries them again when the user
                // pays.
                billingClient.querySkuDetailsAsync(skuDetailsParams) { _, skuDetailsList ->
                    Log.d("TAG", skuDetailsList.toString())
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        }

        billingClient.startConnection(listener)
    }

    private fun setupBilling() {
        val listener: PurchasesUpdatedListener =
            object : PurchasesUpdatedListener {
                override fun onPurchasesUpdated(
                    billingResult: BillingResult,
                    purchases: MutableList<Purchase>?
                ) {
                    if (billingResult.responseCode ==
                        BillingClient.BillingResponseCode.OK
                    ) {
                        setResult(RESULT_OK)
                        finish()
                        MyApplication.application.checkUserSubscription()
                    }
                }
            }

        // setListener is called twice, and the builder keeps the last value, so purchase updates
        // go to this activity's own onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
            .setListener(listener).enablePendingPurchases()
            .setListener(this)
            .build()
    }

    private fun initEvent() {
        findViewById<MaterialButton>(R.id.btnPay).setOnClickListener {
            startPayment()
        }

        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            finish()
        }
    }

    /**
     * Each tap opens a new connection, and products are queried only when setup reports OK; any
     * other result does nothing.
     */
    private fun startPayment() {
        val listener = object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryProducts()
                }
            }

            override fun onBillingServiceDisconnected() {

            }
        }

        billingClient.startConnection(listener)
    }

    private fun queryProducts() {
        val skuDetailsParams = SkuDetailsParams.newBuilder()
            .setSkusList(productIds)
            .setType(BillingClient.SkuType.SUBS)
            .build()

        // With a non-null list the first entry is used; productIds holds only "weekly", so that
        // entry is the weekly subscription.
        billingClient.querySkuDetailsAsync(skuDetailsParams) { _, skuDetailsList ->
            if (skuDetailsList != null) {
                skuDetails = skuDetailsList[0]
                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails!!)
                    .build()
                billingClient.launchBillingFlow(this@BillingActivity, billingFlowParams)
            }
        }
    }

    override fun onBackPressed() {
        intent.putExtra("activeState", false)
        // Result code 0 is the value of RESULT_CANCELED, sent with "activeState" false before the
        // default back handling finishes the activity.
        setResult(0, intent)
        super.onBackPressed()
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Runs in GlobalScope so the suspend function handleNonConsumableProduct can be called;
        // the coroutine is not bound to the activity's lifecycle.
        GlobalScope.launch {
            // Only an OK response with a non-null list is processed, while a cancel or any other
            // code is just logged.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    handleNonConsumableProduct(purchase)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.i("BillingActivity", "User cancelled purchase flow.")
            } else {
                Log.i("BillingActivity", "onPurchaseUpdated error: ${billingResult.responseCode}")
            }
        }
    }

    /**
     * Only purchases in the PURCHASED state that are not yet acknowledged go on; pending or
     * already acknowledged ones are left alone.
     */
    suspend fun handleNonConsumableProduct(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams: AcknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                // This suspending call waits for the acknowledgement to complete, and only then do
                // the subscription recheck and finish run.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams)
                MyApplication.application.checkUserSubscription()
                finish()
            }
        }
    }
}
