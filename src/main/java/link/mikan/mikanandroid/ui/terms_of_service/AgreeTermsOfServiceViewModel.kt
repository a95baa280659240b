/*
 * Records the user's agreement to the terms on the remote user record, then watches Firebase
 * sign-in state. setUpUser fetches the record, retrying once, and uploads a copy stamped with the
 * current time. Success sets agreementUpdated; any failure or missing connection sets
 * networkError. checkFirebaseAuth, which the activity calls after that success, registers one
 * auth-state listener that publishes the current user to user, and onCleared removes it.
 */
package link.mikan.mikanandroid.ui.terms_of_service

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import app.content.UserFirebaseDraft
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import repository.BraviNexRepository
import app.util.ConnectivityHelper
import app.util.Logger
import link.prirovex.mikanandroid.ui.login.SingleLiveEvent

/**
 * ログイン済みユーザの利用規約同意状況をチェックするViewModel
 * */
class AgreeTermsOfServiceViewModel(
    private val userRepository: BraviNexRepository,
    private val firebaseAuth: FirebaseAuth,
    private val context: Context,
) : ViewModel() {
    /**
     * Handed to its observer once, so a recreated screen does not check the user again. It is
     * only ever set to true.
     */
    private val _agreementUpdated = SingleLiveEvent<Boolean>()
    val agreementUpdated: LiveData<Boolean> = _agreementUpdated

    /**
     * Starts false and is set to true on each failure path; nothing here resets it, so a later
     * observer still receives true.
     */
    private val _networkError = MutableLiveData(false)
    val networkError: LiveData<Boolean> = _networkError
    val user: LiveData<FirebaseUser?>
        get() = _user
    private val _user: MutableLiveData<FirebaseUser?> = SingleLiveEvent()
    /**
     * Kept so a repeated check can replace the listener and onCleared can remove it.
     */
    private var authStateListener: FirebaseAuth.AuthStateListener? = null

    /**
     * firebaseAuthのユーザー変更を監視します.
     * */
    fun checkFirebaseAuth() {
        if (ConnectivityHelper.isNetworkConnected(context)) {
            // Firebase calls the listener once on registration with the current state, then on
            // each sign-in or sign-out. Each call of this method replaces the previous listener.
            authStateListener?.let { firebaseAuth.removeAuthStateListener(it) }
            authStateListener = FirebaseAuth.AuthStateListener {
                // Reads currentUser rather than the listener's argument; it is null after
                // sign-out.
                _user.value = firebaseAuth.currentUser
                val baseLog = "checkFirebaseAuth"
                Logger.log("$baseLog: firebase auth state changed, current user: ${firebaseAuth.currentUser?.email}")
            }.also { firebaseAuth.addAuthStateListener(it) }
        } else {
            // When offline, no listener is registered, so user never changes and setup is not
            // opened until a later check succeeds.
            _networkError.value = true
            val ex = Exception("${"checkFirebaseAuth"}: network is not connected, cannot check firebase auth")
            Logger.logException(ex)
        }
    }

    override fun onCleared() {
        // Without this removal, Firebase would keep calling the listener and keep a reference to
        // this cleared view model.
        authStateListener?.let { firebaseAuth.removeAuthStateListener(it) }
        authStateListener = null
        super.onCleared()
    }

    /**
     * ユーザーデータの最新利用規約同意日を更新する
     * */
    private suspend fun updateLatestAgreementTermsOfService(user: UserFirebaseDraft) {
        val updatedUser = user.copy(latestTermsOfUseAgreementDate = Timestamp.now())
        val result = userRepository.uploadBraviNexInfo(updatedUser)
        // Exactly one of the success and failure branches runs, so each upload sets either
        // agreementUpdated or networkError.
        result.onSuccess {
            _agreementUpdated.value = true
            Logger.log("${"updateLatestAgreementTermsOfService"}: update user latest terms of service agreement date success")
        }
        result.exceptionOrNull()?.let {
            _networkError.value = true
            Logger.logException(it)
        }
    }

    /**
     * 新規ユーザーの場合はユーザーを新規作成する.
     * その後ユーザーの最新利用規約の同意日を更新する
     * */
    fun setUpUser(): Job = viewModelScope.launch {
        if (!ConnectivityHelper.isNetworkConnected(context)) {
            _networkError.value = true
            val ex = Exception("${"setUpUser"}: network is not connected")
            Logger.logException(ex)
            return@launch
        }

        var remoteUser = userRepository.getRemoteBraviNexInfo().getOrNull()
        // Logs only when the first fetch returned null; the result of the elvis expression itself
        // is discarded.
        remoteUser ?: Logger.logException(Exception("${"setUpUser"}: fetch or create remote user failed"))
        if (remoteUser != null) {
            updateLatestAgreementTermsOfService(remoteUser)
        } else {
            // This is a single retry. If the first fetch fails and this one returns a user, the
            // update proceeds and networkError stays unset; if both fail, networkError becomes
            // true.
            remoteUser = userRepository.getRemoteBraviNexInfo().getOrNull()
            remoteUser?.let { updateLatestAgreementTermsOfService(it) } ?: run {
                _networkError.value = true
                Logger.logException(Exception("${"setUpUser"}: retry fetch or create remote user failed"))
                return@launch
            }
        }
    }
}
