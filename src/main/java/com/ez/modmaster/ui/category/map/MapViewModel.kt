/*
 * Fetches one page of items for a category and sub-category through the repository and publishes
 * the outcome as a Resource in listMCPEMapState. getItemByID runs in viewModelScope and posts
 * loading first. It then hands the Retrofit response to handleListItemResponse, which picks
 * success or error, and any exception thrown by the call becomes a fixed error message instead.
 */
package com.ez.modmaster.ui.category.map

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
class MapViewModel @Inject constructor(private val repository: MainRepository): ViewModel() {
    val listMCPEMapState: MutableLiveData<Resource<MCPEResponse>> = MutableLiveData()
    /**
     * The returned Job lets a caller cancel or await the request.
     */
    fun getItemByID(categoryId: Int?, subCategoryId: Int, page: Int): Job {
        return viewModelScope.launch {
            listMCPEMapState.postValue(Resource.onLoading())
            try {
                val response: Response<MCPEResponse> = repository.getItemByCategory(categoryId = categoryId, subCategoryId = subCategoryId, page = page)
                listMCPEMapState.postValue(handleListItemResponse(response))
            } catch (e: Exception) {
                listMCPEMapState.postValue(Resource.onError("Something wrong, please try again later"))
            }
        }
    }
    private fun handleListItemResponse(response: Response<MCPEResponse>): Resource<MCPEResponse> {
        if (response.isSuccessful) {
            // A successful response with a null body falls through to the error branch, which
            // carries response.message().
            response.body()?.let { resultResponse ->
                return Resource.onSuccess(resultResponse)
            }
        }
        return Resource.onError(response.message())
    }
}
