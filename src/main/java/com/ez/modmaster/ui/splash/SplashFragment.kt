/*
 * Shows the splash layout until the shared category list loads. It takes the MainViewModel owned
 * by MainActivity and observes its category state. On a success it moves to the home category
 * screen, and loading or error states leave the splash in place.
 */
package com.ez.modmaster.ui.splash

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.ez.modmaster.R
import com.ez.modmaster.api.Resource
import com.ez.modmaster.dto.category.CategoryData
import com.ez.modmaster.ui.main.MainActivity
import com.ez.modmaster.ui.main.MainViewModel

class SplashFragment : Fragment(R.layout.activity_splash) {
    private lateinit var viewModel: MainViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast needs this fragment to be hosted by MainActivity, and any other host throws
        // ClassCastException.
        viewModel = (activity as MainActivity).mainViewModel
        viewModel.listCategoryState.observe(viewLifecycleOwner) { resource: Resource<CategoryData> ->
            when (resource) {
                is Resource.onSuccess -> findNavController().navigate(R.id.action_splashFragment_to_homeCategoryFragment)
                else -> {}
            }
        }
    }
}
