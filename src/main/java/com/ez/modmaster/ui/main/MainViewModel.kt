/*
 * Backs the main screen. On creation it fetches all categories through the repository and
 * publishes loading, success or error states in listCategoryState, keeping the fetched list in
 * listCategory. updateToken sends a token and reports the outcome through updateTokenResponse.
 * Favourite items are inserted, deleted and observed by delegating to the repository. Work runs in
 * viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
package com.ez.modmaster.ui.main

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ez.modmaster.api.Resource
import com.ez.modmaster.dto.category.Category
import com.ez.modmaster.dto.category.CategoryData
import com.ez.modmaster.dto.message.MessageResponse
import com.ez.modmaster.dto.model.MCPEItem
import com.ez.modmaster.repository.MainRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch
import retrofit2.Response

@HiltViewModel
class MainViewModel @Inject constructor(
    private val repository: MainRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {
    val listCategoryState: MutableLiveData<Resource<CategoryData>> =
        MutableLiveData()
    /**
     * Replaced, not appended to, on each successful category fetch; it stays empty until then and
     * after a failure.
     */
    var listCategory : ArrayList<Category> = ArrayList()
    val updateTokenResponse : MutableLiveData<Resource<MessageResponse>> =
        MutableLiveData()

    init {
        // Categories load once per ViewModel instance, so a configuration change that keeps this
        // ViewModel does not fetch them again.
        getAllCategory()
    }

    fun updateToken(token: String) = viewModelScope.launch {
        try {
            val response = repository.updateToken(token)
            updateTokenResponse.postValue(handleUpdateTokenResponse(response))
        } catch (e: Exception) {
            updateTokenResponse.postValue(Resource.onError("Something wrong, please try again later"))
        }
    }

    private fun getAllCategory() = viewModelScope.launch {
        try {
            listCategoryState.postValue(Resource.onLoading())
            val response = repository.getAllCategory()
            listCategoryState.postValue(handleGetItemResponse(response))
        } catch (e: Exception){
            listCategoryState.postValue(Resource.onError("Something wrong, please try again later"))
        }
    }

    private fun handleUpdateTokenResponse(response: Response<MessageResponse>): Resource<MessageResponse> {
        if (response.isSuccessful) {
            // A successful status with a null body falls through to the error branch, which
            // carries the HTTP status message.
            response.body()?.let {
                return Resource.onSuccess(it)
            }
        }
        return Resource.onError(response.message())
    }

    private fun handleGetItemResponse(response: Response<CategoryData>): Resource<CategoryData> {
        if (response.isSuccessful){
            response.body()?.let {
                listCategory = it.data as ArrayList<Category>
                return Resource.onSuccess(it)
            }
        }
        return Resource.onError(response.message())
    }

    fun insertFavouriteItem(item: MCPEItem) = viewModelScope.launch {
        repository.insertItem(item)
    }

    fun deleteFavouriteItem(item: MCPEItem) = viewModelScope.launch {
        repository.deleteItem(item)
    }

    /**
     * Returns the repository's LiveData directly instead of holding a copy here.
     */
    fun getAllFavouriteItem(): LiveData<List<MCPEItem>> {
        return repository.getAllFavoriteItem()
    }


}
