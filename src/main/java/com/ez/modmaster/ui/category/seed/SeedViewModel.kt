/*
 * Loads one page of items for a category and subcategory through the repository and publishes the
 * result as a Resource in LiveData. Callers start a load with getItemByID and observe the LiveData
 * from getListMCPESeedState, which moves to loading and then to success or error.
 */
package com.ez.modmaster.ui.category.seed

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
class SeedViewModel @Inject constructor(
    private val repository: MainRepository
): ViewModel() {
    private val listMCPESeedState: MutableLiveData<Resource<MCPEResponse>> = MutableLiveData()

    fun getListMCPESeedState(): MutableLiveData<Resource<MCPEResponse>> {
        return listMCPESeedState
    }
    fun getItemByID(categoryId: Int?, subCategoryId: Int, page: Int): Job = viewModelScope.launch {
        listMCPESeedState.postValue(Resource.onLoading())
        try {
            val response = repository.getItemByCategory(categoryId, subCategoryId, page)
            listMCPESeedState.postValue(handleListItemResponse(response))
        } catch (e: Exception) {
            // Any exception from the repository call ends up here and is reported with this fixed
            // message.
            listMCPESeedState.postValue(Resource.onError("Something wrong, please try again later"))
        }
    }
    private fun handleListItemResponse(response: Response<MCPEResponse>): Resource<MCPEResponse> {
        if (response.isSuccessful) {
            // A successful response with a null body falls through to the error below, which
            // carries the response message.
            response.body()?.let { result -> return Resource.onSuccess(result) }
        }
        return Resource.onError(response.message())
    }
}
