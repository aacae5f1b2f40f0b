/*
 * Sends push-token register and delete calls to MainRepository inside viewModelScope and publishes
 * each outcome as a Resource on its own LiveData. Both calls share one mapping from a Retrofit
 * Response to success or error.
 */
package com.ez.modmaster.ui.setting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ez.modmaster.api.Resource
import com.ez.modmaster.dto.message.MessageResponse
import com.ez.modmaster.repository.MainRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Response
import javax.inject.Inject

@HiltViewModel
class SettingViewModel @Inject constructor(
    private val repository: MainRepository
) : ViewModel() {
    val updateTokenResponse = MutableLiveData<Resource<MessageResponse>>()
    val deleteTokenResponse = MutableLiveData<Resource<MessageResponse>>()

    /**
     * Each request drops the other one's last result, so a recreated view replays only the newest.
     */
    fun updateToken(token: String): Job = viewModelScope.launch {
        // The clear is set synchronously here, while results arrive later through postValue, so it
        // lands before this call's outcome.
        deleteTokenResponse.value = null
        try {
            val response = repository.updateToken(token)
            updateTokenResponse.postValue(handleUpdateTokenResponse(response))
        } catch (e: Exception) {
            // Any thrown exception, such as a network failure, becomes an error with a fixed
            // message instead of reaching the caller.
            updateTokenResponse.postValue(Resource.onError("Something wrong, please try again later"))
        }
    }

    fun deleteToken(token: String): Job = viewModelScope.launch {
        updateTokenResponse.value = null
        try {
            val response = repository.deleteToken(token)
            deleteTokenResponse.postValue(handleUpdateTokenResponse(response))
        } catch (e: Exception) {
            deleteTokenResponse.postValue(Resource.onError("Something wrong, please try again later"))
        }
    }

    /**
     * Success needs both a 2xx status and a non-null body. A 2xx reply with an empty body becomes
     * an error carrying the status message.
     */
    private fun handleUpdateTokenResponse(response: Response<MessageResponse>): Resource<MessageResponse> {
        if (response.isSuccessful) {
            response.body()?.let {
                return Resource.onSuccess(it)
            }
        }
        return Resource.onError(response.message())
    }
}
