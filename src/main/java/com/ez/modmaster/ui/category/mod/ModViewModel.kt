/*
 * Loads one page of items from MainRepository and reports its progress as Resource states on one
 * LiveData. Each call posts loading first, then either success or an error, and any thrown
 * exception becomes a fixed error message.
 */
package com.ez.modmaster.ui.category.mod

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ez.modmaster.api.Resource
import com.ez.modmaster.dto.model.MCPEResponse
import com.ez.modmaster.repository.MainRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import retrofit2.Response

@HiltViewModel
class ModViewModel @Inject constructor(
    private val repository: MainRepository,
) : ViewModel() {
    /**
     * One LiveData serves every page request, so observers see only the latest state.
     */
    val listMCPEModState: MutableLiveData<Resource<MCPEResponse>> = MutableLiveData()

    fun getItemByID(categoryId: Int?,subCategoryId: Int,page: Int) = viewModelScope.launch {
        listMCPEModState.postValue(Resource.onLoading())
        try {
            repository.getItemByCategory(categoryId, subCategoryId,page).also {
                listMCPEModState.postValue(handleListItemResponse(it))
            }
        } catch (e: Exception) {
            listMCPEModState.postValue(Resource.onError("Something wrong, please try again later"))
        }
    }


    /**
     * Success needs both an HTTP success and a non-null body; a successful response with no body
     * still yields an error carrying the status message.
     */
    private fun handleListItemResponse(response: Response<MCPEResponse>): Resource<MCPEResponse>{
        if (response.isSuccessful){
            response.body()?.let {
                return Resource.onSuccess(it)
            }
        }
        return Resource.onError(response.message())
    }


}
