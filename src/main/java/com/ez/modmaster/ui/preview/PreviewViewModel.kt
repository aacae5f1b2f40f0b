/*
 * Lets the preview screen save an item as a favourite by handing it to MainRepository on a
 * coroutine.
 */
package com.ez.modmaster.ui.preview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ez.modmaster.dto.model.MCPEItem
import com.ez.modmaster.repository.MainRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class PreviewViewModel @Inject constructor(  private val repository: MainRepository
) : ViewModel() {

    /**
     * Returns the launched Job; viewModelScope cancels the insert if the ViewModel is cleared
     * first.
     */
    fun insertFavouriteItem(item: MCPEItem) =
        viewModelScope.launch {
            repository.insertItem(item)
        }
}
