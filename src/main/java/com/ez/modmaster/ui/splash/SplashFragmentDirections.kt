/*
 * Builds argument-free navigation directions for leaving the splash screen to the waiting or home
 * category screen, each call wrapping the action id.
 */
package com.ez.modmaster.ui.splash

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ez.modmaster.R

class SplashFragmentDirections private constructor() {
  companion object {
    fun actionSplashFragmentToWaitingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_splashFragment_to_waitingFragment)

    fun actionSplashFragmentToHomeCategoryFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_splashFragment_to_homeCategoryFragment)
  }
}
