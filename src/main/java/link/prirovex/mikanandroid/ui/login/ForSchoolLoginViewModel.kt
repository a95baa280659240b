/*
 * Drives the school sign-in and class room screens through LiveData that the views observe.
 * loginClassRoom calls the repository on a background dispatcher, then switches to Main to fire
 * one outcome. A first sign-in registers the token and fires loginResult, or loginDoneEvent if
 * registration returns null. An earlier-signed-in user gets the token through tokenEvent, and a
 * null sign-in response fires loginDoneEvent. getMyClassInfo fills schools or fires retryEvent,
 * and loggedIn is a boolean flag flipped by both toggle methods.
 */
package link.prirovex.mikanandroid.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import repository.LoginRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SchoolsInfoResponse.SchoolInfo

class ForSchoolLoginViewModel(
    private val loginRepository: LoginRepository
) : ViewModel() {
    private val loggedIn: MutableLiveData<Boolean> = MutableLiveData(false)
    fun isLoggedIn(): LiveData<Boolean> = loggedIn

    private val tokenEvent = SingleLiveEvent<String>()
    val tokenEventLiveData: SingleLiveEvent<String> = tokenEvent

    /**
     * SingleLiveEvent like tokenEvent, so the sign-in page shown again after the class room page
     * does not open it again.
     */
    private val loginResult: MutableLiveData<Unit> = SingleLiveEvent()
    val loginResultLiveData: LiveData<Unit> = loginResult

    val loginDoneEvent = SingleLiveEvent<Unit>()
    val loginDoneLiveData: SingleLiveEvent<Unit> = loginDoneEvent

    private val schools: MutableLiveData<List<SchoolInfo>> = MutableLiveData()
    val schoolsLiveData: LiveData<List<SchoolInfo>> = schools

    private val signOutResult: MutableLiveData<Unit> = MutableLiveData()
    val signOutResultLiveData: LiveData<Unit> = signOutResult

    private val retryEvent = MutableLiveData<Unit>()
    val retryEventLiveData: LiveData<Unit> = retryEvent

    fun loginClassRoom(code: String, userId: String, password: String) =
        viewModelScope.launch {
            // API呼び出しなのでバックグラウンドスレッド
            withContext(Dispatchers.Default) {
                val response = loginRepository.signInForSchool(code, userId, password)
                //　ログインに成功してたらMainスレッドに戻ってliveDataを変更する
                if (response != null) {
                    // A null lastSignInAt is taken as a first registration, so only then is
                    // registerToken called.
                    if (response.lastSignInAt == null) {
                        // 初回登録
                        val token = loginRepository.registerToken(response.token)
                        // LiveData.value may only be set on the main thread, which is why each
                        // outcome switches back to Main.
                        withContext(Dispatchers.Main) {
                            if (token != null) {
                                loginResult.value = Unit
                            } else {
                                // A first sign-in whose token registration returns null ends on
                                // the same event as a failed sign-in.
                                loginDoneEvent.value = Unit
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            tokenEvent.value = response.token
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // 失敗
                        loginDoneEvent.value = Unit
                    }
                }
            }
        }

    /**
     * viewModelScope runs on the main dispatcher, so signOutResult fires only after signOut
     * returns.
     */
    fun signOut() = viewModelScope.launch {
        loginRepository.signOut()
        withContext(Dispatchers.Main) {
            signOutResult.value = Unit
        }
    }

    fun toggleLoggedIn() {
        // A null value counts as not true, so the flag flips from its initial false to true.
        loggedIn.value = isLoggedIn().value != true
    }

    /** The sign-in page's eye button: the shown state of the password is this flag. */
    fun togglePasswordVisibility() = toggleLoggedIn()

    /** The class room page's name for getMyClassInfo. */
    fun myClassInfo() = getMyClassInfo()

    fun getMyClassInfo() = viewModelScope.launch {
        val result = loginRepository.getSchoolsInfo()

        // A success holding a null body fires retryEvent here, while a failure skips this block
        // because isSuccess is false.
        if (result.isSuccess) {
            val response = result.getOrNull()
            if (response != null) {
                withContext(Dispatchers.Main) {
                    schools.value = response.schools
                }
            } else {
                retryEvent.value = Unit
            }
        }

        // A failure is caught by this check instead, so each result sets either schools or
        // retryEvent.
        if (result.exceptionOrNull() != null) {
            retryEvent.value = Unit
        }

    }

}
