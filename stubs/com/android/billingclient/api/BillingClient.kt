/*
 * Stand-in for Google Play billing (com.android.billingclient), a billing service that is not
 * rebuilt here. The connection is always set up and nothing is ever paid: no purchase is held
 * unless a test gives one through PlayStoreStandIn, product details are made from the ids asked
 * for, and a purchase flow ends cancelled, without a purchase.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun enablePendingPurchases() = this

        /**
         * This build never fails, whatever was set. Play Billing's builder throws
         * IllegalArgumentException when no purchases listener was set or enablePendingPurchases
         * was not called. Here enablePendingPurchases records nothing.
         */
        fun build() = BillingClient(listener)
    }

    companion object {
        /**
         * The context is ignored in this stub, while Play Billing keeps it to bind to the Play
         * Store service.
         */
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun startConnection(listener: BillingClientStateListener) {
        mainHandler.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    fun queryPurchases(skuType: String) =
        Purchase.PurchasesResult(BillingResult(BillingResponseCode.OK), PlayStoreStandIn.purchases(skuType))

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val details = params.skus.map { SkuDetails(it, params.type) }
        mainHandler.post { listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), details) }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        mainHandler.post {
            listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        }
        return BillingResult(BillingResponseCode.OK)
    }

    internal fun acknowledge(params: AcknowledgePurchaseParams): BillingResult {
        PlayStoreStandIn.acknowledge(params.purchaseToken)
        return BillingResult(BillingResponseCode.OK)
    }
}

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult = acknowledge(params)

/**
 * What the store holds for this device. Only a test's own call gives it a purchase.
 */
object PlayStoreStandIn {
    private val held = mutableMapOf<String, MutableList<Purchase>>()

    fun givePurchase(skuType: String, purchase: Purchase) {
        held.getOrPut(skuType) { mutableListOf() }.add(purchase)
    }

    fun clear() = held.clear()

    internal fun purchases(skuType: String): List<Purchase> = held[skuType].orEmpty().toList()

    internal fun acknowledge(token: String) {
        held.values.flatten().filter { it.purchaseToken == token }.forEach { it.isAcknowledged = true }
    }
}

class BillingResult(val responseCode: Int)

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

class Purchase(
    val purchaseToken: String,
    val isAutoRenewing: Boolean,
    val purchaseState: Int = PurchaseState.PURCHASED
) {
    var isAcknowledged = false
        internal set

    object PurchaseState {
        const val PURCHASED = 1
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?)
}

class SkuDetails(val sku: String, val type: String)

class SkuDetailsParams private constructor(val skus: List<String>, val type: String) {
    class Builder internal constructor() {
        private var skus: List<String> = emptyList()
        private var type = BillingClient.SkuType.INAPP

        fun setSkusList(skus: List<String>) = apply { this.skus = ArrayList(skus) }

        fun setType(type: String) = apply { this.type = type }

        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails?) {
    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }

        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken = ""

        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }

        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
