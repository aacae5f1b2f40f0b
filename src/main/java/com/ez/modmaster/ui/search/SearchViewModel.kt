/*
 * Runs the search screens' server requests and exposes their results as LiveData. Each fetch
 * launches in viewModelScope, so it is cancelled when the ViewModel is cleared. It wraps its
 * repository call in call() and posts the resulting Resource to its own field: listMCPE for
 * keyword results, listTrending and listLatest for the two keyword lists. Observers therefore get
 * the outcome later, never as a return value.
 */
package com.ez.modmaster.ui.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ez.modmaster.api.Resource
import com.ez.modmaster.dto.model.MCPEItem
import com.ez.modmaster.dto.model.MCPEResponse
import com.ez.modmaster.dto.trending.TrendingResponse
import com.ez.modmaster.repository.MainRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Response

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val repository: MainRepository
) : ViewModel() {
    val listMCPE: MutableLiveData<Resource<MCPEResponse>> = MutableLiveData()
    val listTrending: MutableLiveData<Resource<TrendingResponse>> = MutableLiveData()
    val listLatest: MutableLiveData<Resource<TrendingResponse>> = MutableLiveData()

    fun searchItemByKeyword(key: String, page: Int): Job = viewModelScope.launch {
        // Only the keyword search posts a loading state first, so its observer can show progress
        // before the result replaces it.
        listMCPE.postValue(Resource.onLoading())
        listMCPE.postValue(call { repository.searchItemByKeyword(key, page) })
    }

    fun getTrendingSearch(): Job = viewModelScope.launch {
        listTrending.postValue(call { repository.getTrendingSearch() })
    }

    fun getListLatestSearch(): Job = viewModelScope.launch {
        listLatest.postValue(call { repository.getListLatestSearch() })
    }

    /**
     * The insert runs in viewModelScope, so it is cancelled if the ViewModel is cleared before it
     * finishes.
     */
    fun insertFavouriteItem(item: MCPEItem) = viewModelScope.launch {
        repository.insertItem(item)
    }

    /** A request that fails, for example with no connection, becomes an error. */
    private suspend fun <T> call(request: suspend () -> Response<T>): Resource<T> = try {
        // Any exception from the request, such as a failed connection, lands in the catch and
        // becomes the fixed message below.
        handleResponse(request())
    } catch (e: Exception) {
        Resource.onError("Something wrong, please try again later")
    }

    private fun <T> handleResponse(response: Response<T>): Resource<T> {
        // A successful status with a null body falls through to the error branch, which carries
        // response.message().
        if (response.isSuccessful) {
            response.body()?.let {
                return Resource.onSuccess(it)
            }
        }
        return Resource.onError(response.message())
    }
}
