/*
 * Tests the subscription flow. Purchases are given to PlayStoreStandIn before the app or
 * BillingActivity queries them, and the application's isPremiumFlow shows the outcome.
 * billingStartedBy drains the activities a screen started and returns the first one aimed at
 * BillingActivity, or null once the queue is empty. The tests cover billing showing for an unpaid
 * user at start and again three minutes after backing out, the weekly product being picked on pay,
 * and purchases making the app premium.
 */
package com.ez.modmaster

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.ez.modmaster.ui.billing.BillingActivity
import com.google.android.material.button.MaterialButton
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    @Before
    fun setUp() {
        TestHost.freshInstall()
    }

    private fun billingStartedBy(activity: Activity): Intent? = generateSequence { shadowOf(activity).nextStartedActivity }
        .firstOrNull { it.component?.className == BillingActivity::class.java.name }

    @Test
    fun unpaidTheBillingScreenOpensAndOpensAgainEveryThreeMinutesAfterBack() {
        val main = TestHost.startMain()
        assertFalse(MyApplication.application.isPremiumFlow.value)
        val request = billingStartedBy(main)!!
        val billing = Robolectric.buildActivity(BillingActivity::class.java, request).setup().get()
        billing.onBackPressed()
        assertTrue(billing.isFinishing)
        // Backing out sets a result whose activeState is false.
        assertFalse(shadowOf(billing).resultIntent.getBooleanExtra("activeState", true))
        // Passing the billing result back to the main screen starts the wait for the next billing
        // prompt.
        shadowOf(main).receiveResult(request, shadowOf(billing).resultCode, shadowOf(billing).resultIntent)

        // Advances the main looper's clock by three minutes and runs the tasks that fall due, with
        // no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        assertTrue(billingStartedBy(main) != null)
    }

    @Test
    fun payAsksForTheWeeklyProductAndTheFlowEndsUnpaid() {
        val billing = Robolectric.buildActivity(BillingActivity::class.java).setup().get()
        TestHost.idleFor(100)
        billing.findViewById<MaterialButton>(R.id.btnPay).performClick()
        TestHost.idleFor(300)
        // Reads the private skuDetails field by reflection to see which product pay chose.
        val field = BillingActivity::class.java.getDeclaredField("skuDetails").apply { isAccessible = true }
        assertEquals("weekly", (field.get(billing) as SkuDetails).sku)
        // The flow ends without a purchase, so the screen stays open and the user stays unpaid
        // until close is tapped.
        assertFalse(billing.isFinishing)
        assertFalse(MyApplication.application.isPremiumFlow.value)
        billing.findViewById<ImageView>(R.id.imgClose).performClick()
        assertTrue(billing.isFinishing)
    }

    @Test
    fun anAutoRenewingPurchaseMakesItPremiumAndNoBillingScreenOpens() {
        // The purchase is given before start, so the check at start finds it and no billing screen
        // opens.
        PlayStoreStandIn.givePurchase(BillingClient.SkuType.SUBS, Purchase("token-1", isAutoRenewing = true))
        val main = TestHost.startMain()
        TestHost.waitUntil { MyApplication.application.isPremiumFlow.value }
        assertNull(billingStartedBy(main))
    }

    @Test
    fun aPurchaseDeliveredToTheBillingScreenIsAcknowledged() {
        val purchase = Purchase("token-2", isAutoRenewing = true)
        PlayStoreStandIn.givePurchase(BillingClient.SkuType.SUBS, purchase)
        val billing = Robolectric.buildActivity(BillingActivity::class.java).setup().get()
        // Calls the purchase listener directly with an OK result. The screen must then acknowledge
        // the purchase, finish, and turn the app premium.
        billing.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK), mutableListOf(purchase))
        TestHost.waitUntil { purchase.isAcknowledged && billing.isFinishing && MyApplication.application.isPremiumFlow.value }
    }
}
