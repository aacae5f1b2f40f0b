/*
 * Fetches one page of items through MainRepository and publishes a loading state and then a
 * success or error state on a LiveData that the fragment observes.
 */
package com.ez.modmaster.ui.category.textures

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ez.modmaster.api.Resource
import com.ez.modmaster.dto.model.MCPEResponse
import com.ez.modmaster.repository.MainRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Response

@HiltViewModel
class TexturesViewModel @Inject constructor(
    private val repository: MainRepository
) : ViewModel() {
    /**
     * postValue merges values posted before the main thread handles them, so an observer may see
     * only the final state of a fast request.
     */
    val listMCPETexturesState: MutableLiveData<Resource<MCPEResponse>> = MutableLiveData()

    fun getItemByID(categoryId: Int?, subCategoryId: Int, page: Int): Job = viewModelScope.launch {
        listMCPETexturesState.postValue(Resource.onLoading())
        try {
            val response = repository.getItemByCategory(categoryId, subCategoryId, page)
            listMCPETexturesState.postValue(handleListItemResponse(response))
        } catch (e: Exception) {
            // Any exception from the request becomes this fixed message instead of propagating.
            listMCPETexturesState.postValue(Resource.onError("Something wrong, please try again later"))
        }
    }

    private fun handleListItemResponse(response: Response<MCPEResponse>): Resource<MCPEResponse> {
        // A success needs both a 2xx status and a non-null body. Otherwise the HTTP status message
        // becomes the error text.
        if (response.isSuccessful) {
            response.body()?.let { result ->
                return Resource.onSuccess(result)
            }
        }
        return Resource.onError(response.message())
    }
}
