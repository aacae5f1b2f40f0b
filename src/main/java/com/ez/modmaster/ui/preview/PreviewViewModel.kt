package com.ez.modmaster.ui.preview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ez.modmaster.dto.model.MCPEItem
import com.ez.modmaster.repository.MainRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

class PreviewViewModel @Inject constructor(  private val repository: MainRepository
) : ViewModel() {

    /**
     * Runs in viewModelScope, so the insert is cancelled if the ViewModel is cleared; returns the
     * Job.
     */
    fun insertFavouriteItem(item: MCPEItem) =
        viewModelScope.launch {
            repository.insertItem(item)
        }
}
