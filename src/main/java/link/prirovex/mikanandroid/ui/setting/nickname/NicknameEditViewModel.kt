/*
 * Holds nickname edit state for Compose and sends nickname changes to the server. The stored
 * nickname is loaded into uiState when the model is created. updateNickname sends the new value
 * under the stored user id, writes the returned nickname back into preferences, and reports the
 * outcome through actionState. resetActionState returns actionState to IdleState.
 */
package link.prirovex.mikanandroid.ui.setting.nickname

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.Logger
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRequest
import link.mikan.mikanandroid.data.model.AppPreferences

class NicknameEditViewModel(
    private val userManager: AppPreferences,
    private val prirovexV1Service: PrirovexV1Service,
    private val context: Context
) : ViewModel() {

    /**
     * Outcome of the latest updateNickname call; IdleState is both the starting value and the
     * value after a reset.
     */
    interface NicknameActionState {
        object SuccessState : NicknameActionState
        object ErrorState : NicknameActionState
        object IdleState : NicknameActionState
    }

    data class UiState(
        val nickname: String = "",
        val actionState: NicknameActionState = NicknameActionState.IdleState
    )

    /**
     * Compose snapshot state, so each assignment recomposes its readers; fields change only by
     * assigning a new copied UiState.
     */
    var uiState by mutableStateOf(UiState())

    init {
        uiState = uiState.copy(nickname = userManager.getNickname(context))
    }

    fun resetActionState() {
        uiState = uiState.copy(actionState = NicknameActionState.IdleState)
    }

    /**
     * Returns the launched Job; the request runs in viewModelScope, and runCatching turns any
     * exception thrown by putUser into ErrorState.
     */
    fun updateNickname(nickname: String) = viewModelScope.launch {
        val userRequest = UserRequest()
        userRequest.nickname = nickname
        runCatching {
            prirovexV1Service.putUser(userManager.getUserId(context), userRequest)
        }.apply {
            onSuccess {
                it.toString()
                // A response with no user, or a user with no nickname, still leads to SuccessState
                // but leaves the stored nickname unchanged.
                it.user?.let {
                    Logger.log("nickname = ${it.nickname}")
                    it.nickname?.let { userManager.setNickname(context, it) }
                }
                uiState = uiState.copy(actionState = NicknameActionState.SuccessState)
            }
            onFailure {
                Logger.d(it)
                uiState = uiState.copy(actionState = NicknameActionState.ErrorState)
            }
        }
    }
}
