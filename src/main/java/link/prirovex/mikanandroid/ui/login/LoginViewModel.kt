/*
 * Builds the account and login state for a login screen. On creation it loads a study record and,
 * only if that load returns a value, publishes one formatted summary through a StateFlow, along
 * with the login status and saved nickname. Until then observers see the default model, whose
 * isEmpty is true. Login requests run on the IO dispatcher. Each outcome is signalled by setting
 * Unit on one of two LiveData streams on the main thread.
 */
package link.prirovex.mikanandroid.ui.login

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.LoginRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import link.prirovex.mikanandroid.utils.DateParser
import preferences.UserPreferences
import user.UserRepository

class LoginViewModel(
    private val loginRepository: LoginRepository,
    private val userRepository: UserRepository,
    private val context: Context
) : ViewModel() {

    /**
     * Only this class writes it; accountInfo exposes the same flow read-only.
     */
    private val accountInfoState = MutableStateFlow(AccountInfoModel())

    val accountInfo: StateFlow<AccountInfoModel> = accountInfoState

    private val _loginSuccess = MutableLiveData<Unit>()
    val loginSuccess: LiveData<Unit> = _loginSuccess

    private val _loginFailure = MutableLiveData<Unit>()
    val loginFailure: LiveData<Unit> = _loginFailure

    // After the properties, so a lookup that completes without suspending finds them set.
    init {
        fetchAccountInfoData()
    }

    /**
     * The defaults mark "not loaded": -1 questions tells the default apart from a real zero.
     */
    data class AccountInfoModel(
        val nickname: String = "",
        val signUpDate: String = "",
        val studyDays: String = "",
        val totalStudyTime: String = "",
        val totalStudyQuestion: Int = -1,
        val isLogin: Boolean = false,
    ) {
        /**
         * isLogin is not checked, so a default model counts as empty whatever its login flag.
         */
        fun isEmpty(): Boolean {
            return nickname.isEmpty() && signUpDate.isEmpty() && studyDays.isEmpty() &&
                    totalStudyTime.isEmpty() && totalStudyQuestion == -1
        }
    }

    /**
     * Integer division truncates, e.g. 3723000 ms gives 1時間2分3秒; hours are not wrapped, so long
     * totals stay in hours.
     */
    private fun formatDuration(millis: Long): String {
        val hours = millis / (1000 * 60 * 60)
        val minutes = millis / (1000 * 60) % 60
        val seconds = millis / 1000 % 60
        return "${hours}時間${minutes}分${seconds}秒"
    }

    private fun fetchAccountInfoData() = viewModelScope.launch {
        // On failure or null the state keeps its default and nothing retries.
        val studyRecord = userRepository.getStudyRecord().getOrNull() ?: return@launch

        val signUpDateStr = DateParser.format(studyRecord.user.createdAt)
        val isLoggedIn = loginRepository.isLoggedIn()
        val savedNickname = UserPreferences.getInstance().getNickname(context)
        accountInfoState.value = AccountInfoModel(
            nickname = savedNickname,
            signUpDate = signUpDateStr,
            studyDays = studyRecord.studyDays.toString() + "日",
            totalStudyTime = formatDuration(studyRecord.totalStudyTime),
            totalStudyQuestion = studyRecord.totalStudyQuestion,
            isLogin = isLoggedIn
        )
    }

    /**
     * A non-null response counts as success; each call sets exactly one of the two streams.
     */
    fun login(token: String) = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            val response = loginRepository.login(token)
            if (response != null) {
                // LiveData.value may only be set on the main thread, hence the switch back.
                withContext(Dispatchers.Main) {
                    _loginSuccess.value = Unit
                }
            } else {
                withContext(Dispatchers.Main) {
                    _loginFailure.value = Unit
                }
            }
        }
    }
}
