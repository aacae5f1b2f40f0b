/*
 * Settings screen that wires its rows to actions: a push-notification switch, an in-app review
 * request, a Facebook link share, a version dialog and three screens opened by Intent. Turning the
 * switch on fetches the Firebase messaging token and sends it through SettingViewModel. Turning it
 * off asks the view model to delete the stored token. The saved registerPushNotification flag is
 * written only from the view model's LiveData on success, so it follows the server's answer rather
 * than the switch. onViewCreated must create the SDK objects and the review manager before
 * addEvent installs the listeners that use them.
 */
package com.ez.modmaster.ui.setting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.ez.modmaster.R
import com.ez.modmaster.api.Resource
import com.ez.modmaster.di.getSharedPreferences
import com.ez.modmaster.ui.billing.BillingActivity
import com.ez.modmaster.ui.setting.about.AboutActivity
import com.ez.modmaster.ui.setting.policy.PolicyActivity
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.share.model.ShareContent
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SettingFragment : Hilt_SettingFragment(R.layout.fragment_setting) {
    /**
     * Scoped to the fragment, so it outlives view recreation, and its LiveData hands the last
     * result to each new observer.
     */
    private val settingViewModel: SettingViewModel by viewModels()
    private lateinit var callbackManager: CallbackManager
    private lateinit var shareDialog: ShareDialog
    lateinit var manager: ReviewManager
    lateinit var reviewInfo: ReviewInfo

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called before the ShareDialog below is constructed.
        FacebookSdk.sdkInitialize(context)
        callbackManager = CallbackManager.Factory.create()
        shareDialog = ShareDialog(this)
        // The rating row's listener reads manager, so it must be set before addEvent runs.
        manager = ReviewManagerFactory.create(requireContext())
        addEvent()
        observeUpdateToken()
        observeDeleteToken()
    }

    private fun observeDeleteToken() {
        settingViewModel.deleteTokenResponse.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.onSuccess -> {
                    // A failed delete leaves the flag true, so the switch shows as on the next
                    // time the view is built.
                    getSharedPreferences().registerPushNotification = false
                }
            }
        }
    }

    private fun observeUpdateToken() {
        settingViewModel.updateTokenResponse.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.onSuccess -> {
                    getSharedPreferences().registerPushNotification = true
                }
            }
        }
    }

    /**
     * The token is stored before the server call, so a later switch-off can still delete it if the
     * update failed. The flag turns true only when observeUpdateToken sees success.
     */
    private fun registerPushNotificationToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            // A failed fetch has no token; the flag stays as it was.
            if (!task.isSuccessful) return@OnCompleteListener
            val token = task.result
            getSharedPreferences().pushNotifyToken = token
            token?.let { settingViewModel.updateToken(it) }
        })
    }

    private fun addEvent() {
        // The initial state is set before the listener exists, so restoring it sends no register
        // or delete request.
        requireView().findViewById<SwitchMaterial>(R.id.swtNotification).isChecked =
            getSharedPreferences().registerPushNotification
        requireView().findViewById<SwitchMaterial>(R.id.swtNotification)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    registerPushNotificationToken()
                } else {
                    // With no stored token, no request is sent and the flag keeps its value.
                    getSharedPreferences().pushNotifyToken?.let {
                        settingViewModel.deleteToken(
                            it
                        )
                    }
                }
            }
        requireView().findViewById<RelativeLayout>(R.id.rlRating).setOnClickListener {
            // requestReviewFlow asks Play for a ReviewInfo, and a failed task falls back to the
            // store page below.
            val request: Task<ReviewInfo> = manager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                // The screen may have been left while the request ran.
                if (!isAdded) return@addOnCompleteListener
                if (task.isSuccessful) {
                    reviewInfo = task.result
                    // Only a successful flow is logged, and nothing else depends on its outcome.
                    val flow = manager.launchReviewFlow(requireActivity(), reviewInfo)
                    flow.addOnCompleteListener {
                        if (it.isSuccessful) {
                            Log.d("TAG123", "Review Success")
                        }
                    }
                } else {
                    // In-app review unavailable: open the store page instead
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context?.packageName)
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                        Log.d("TAG", e.toString())
                    }
                }
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rlShareApp).setOnClickListener {
            // The quote is the app name, and the link is the store page built from this package
            // name.
            val content: ShareContent<*, *> = ShareLinkContent.Builder()
                .setQuote(getString(R.string.app_name))
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + context?.packageName))
                .build()
            // When the dialog cannot show link content, the tap does nothing.
            if (ShareDialog.canShow(ShareLinkContent::class.java)) {
                shareDialog.show(content)
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rlVersion).setOnClickListener {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(getString(R.string.app_name))
            builder.setMessage("Version v1.1" + "\n" + "For Minecraft 1.16 and up" + "\n")
            // A null listener means OK only dismisses the dialog.
            builder.setPositiveButton("OK", null)
            builder.show()
        }
        requireView().findViewById<RelativeLayout>(R.id.rlAboutUs).setOnClickListener {
            // Each of the last three rows opens its own Activity with an explicit Intent.
            startActivity(Intent(requireActivity(), AboutActivity::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.rlPolicy).setOnClickListener {
            startActivity(Intent(requireActivity(), PolicyActivity::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.rlBilling).setOnClickListener {
            startActivity(Intent(requireActivity(), BillingActivity::class.java))
        }
    }
}
