/*
 * Requests a token from the API service in a coroutine on the IO dispatcher and publishes the
 * outcome as a UiState through LiveData that only this view model can replace. On success the
 * state carries the token. On failure the error is logged and the state has an empty token with
 * isError set.
 */
package link.mikan.mikanandroid.ui.for_school

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.PrirovexAPIService
import app.util.Logger

class WebForSchoolExamViewModel(private val prirovexAPIService: PrirovexAPIService) : ViewModel() {
    var uiState: MutableLiveData<UiState> = MutableLiveData()
        private set

    fun generateToken() {
        // Each call starts a separate request, so if calls overlap, whichever finishes last sets
        // the state.
        viewModelScope.launch(Dispatchers.IO) {
            prirovexAPIService.generateToken()!!
                .onSuccess {
                    withContext(Dispatchers.Main) {
                        uiState.postValue(UiState(token = it.token))
                    }
                }.onFailure {
                    Logger.d(it)
                    withContext(Dispatchers.Main) {
                        uiState.postValue(UiState(token = "", isError = true))
                    }
                }
        }
    }


    /**
     * The defaults describe the state before any result arrives. A failure also carries an empty
     * token, so only isError tells it apart from that initial state.
     */
    data class UiState(
        val token: String = "",
        val isError: Boolean = false,
    )
}
