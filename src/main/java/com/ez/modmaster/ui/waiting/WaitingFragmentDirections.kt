/*
 * Gives the single argument-free navigation action from the waiting screen to the home category
 * screen as a new ActionOnlyNavDirections.
 */
package com.ez.modmaster.ui.waiting

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ez.modmaster.R

class WaitingFragmentDirections private constructor() {
  companion object {
    fun actionWaitingFragmentToHomeCategoryFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_waitingFragment_to_homeCategoryFragment)
  }
}
