/*
 * Fetches a login token from the API on the IO dispatcher and posts the result to uiState as a
 * UiState for the activity to observe. Success posts the token with isError false. Failure logs
 * the error and posts isError true with the default empty token.
 */
package link.prirovex.mikanandroid.ui.quiz

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.Logger
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.PrirovexAPIService

class QuizWebViewModel(
    private val apiService: PrirovexAPIService,
) : ViewModel() {

    /**
     * Because of the defaults, an error state carries an empty token and a success state carries
     * isError false.
     */
    data class UiState(
        val token: String = "",
        val isError: Boolean = false,
    )

    val uiState: MutableLiveData<UiState> = MutableLiveData()

    fun generateToken() {
        viewModelScope.launch(Dispatchers.IO) {
            apiService.generateToken()!!.onSuccess {
                withContext(Dispatchers.Main) {
                    // The context is switched to Main before postValue, and the observer receives
                    // the new state on the main thread.
                    uiState.postValue(UiState(token = it.token))
                }
            }.onFailure {
                Logger.e(it)
                withContext(Dispatchers.Main) {
                    uiState.postValue(UiState(isError = true))
                }
            }
        }
    }
}
