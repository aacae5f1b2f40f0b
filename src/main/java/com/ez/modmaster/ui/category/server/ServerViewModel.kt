/*
 * Fetches one page of items for a category or sub-category through MainRepository and publishes
 * the outcome in listMCPEServerState. Each call posts a loading state first and then a success or
 * error state, so observers see two updates per request.
 */
package com.ez.modmaster.ui.category.server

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
class ServerViewModel @Inject constructor(
    private val repository: MainRepository
) : ViewModel() {

    val listMCPEServerState: MutableLiveData<Resource<MCPEResponse>> = MutableLiveData()

    fun getItemByID(categoryId: Int?, subCategoryId: Int, page: Int): Job = viewModelScope.launch {
        listMCPEServerState.postValue(Resource.onLoading())
        try {
            repository.getItemByCategory(categoryId, subCategoryId, page).let { response ->
                listMCPEServerState.postValue(handleListItemResponse(response))
            }
        } catch (e: Exception) {
            // Any exception, such as a network failure, becomes an error with a fixed message.
            listMCPEServerState.postValue(Resource.onError("Something wrong, please try again later"))
        }
    }

    private fun handleListItemResponse(response: Response<MCPEResponse>): Resource<MCPEResponse> {
        if (response.isSuccessful) {
            response.body()?.let {
                return Resource.onSuccess(it)
            }
        }
        // Reached for a failed HTTP status, or for a successful one with no body; the error
        // carries the HTTP status message.
        return Resource.onError(response.message())
    }
}
