/*
 * Fetches one page of items for a category and subcategory from the repository and publishes the
 * outcome as a Resource in listMCPESkinState. Each call posts a loading state first, then either a
 * success holding the body or an error, so observers see loading before the result.
 */
package com.ez.modmaster.ui.category.skin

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
class SkinViewModel @Inject constructor(
    private val repository: MainRepository
) : ViewModel() {

    val listMCPESkinState : MutableLiveData<Resource<MCPEResponse>> = MutableLiveData()

    fun getItemByID(categoryId: Int? , subCategoryId : Int , page : Int): Job = viewModelScope.launch {
        listMCPESkinState.postValue(Resource.onLoading())
        try {
            val response = repository.getItemByCategory(categoryId,subCategoryId,page)
            listMCPESkinState.postValue(handleListItemResponse(response))
        } catch (e: Exception) {
            // Any exception from the repository call becomes this fixed message and is not
            // rethrown from the coroutine.
            listMCPESkinState.postValue(Resource.onError("Something wrong, please try again later"))
        }
    }

    private fun handleListItemResponse(response: Response<MCPEResponse>):Resource<MCPEResponse> {
        if (response.isSuccessful){
            // A successful response with a null body falls through to the error branch, which uses
            // the response's message.
            response.body()?.let { result ->
                return Resource.onSuccess(result)
            }
        }
        return Resource.onError(response.message())
    }

}
