/*
 * Runs the start-up account flow: it checks connectivity, gets a token through PrirovexAuth,
 * registers the device user with the V1 service, loads the stored terms-of-use agreement date and
 * mirrors Firebase auth changes. Results go out through LiveData (agreement timestamp, Firebase
 * user) and Compose state (error and user-created flags). startSignIn leads to getUserInfo, whose
 * posted date is what needsTermsOfUseAgreement reads, so that check only reflects the server once
 * the fetch has finished.
 */
package link.mikan.mikanandroid

import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.ConnectivityHelper
import app.util.DateUtils
import app.util.ErrorDialogReporter
import app.util.Logger
import app.util.RemoteConfigReader
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.data.datasource.remote.api.auth.PrirovexAuth
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRequest
import link.mikan.mikanandroid.data.model.AppPreferences
import repository.BraviNexRepository

/**
 * アプリのログイン周りの機能を管理するViewModel
 */

class MainViewModel(
  private val userRepository: BraviNexRepository,
  private val userManager: AppPreferences,
  private val prirovexV1Service: PrirovexV1Service,
  private val context: Context,
  private val firebaseAuth: FirebaseAuth,
) : ViewModel() {
  /**
   * Stays null until getUserInfo succeeds, and is reset to null when the repository call fails.
   */
  private val mutableUserInfo = MutableLiveData<Timestamp?>()
  val userInfoLive: LiveData<Timestamp?> = mutableUserInfo

  /**
   * Compose state, so composables reading getHasError recompose when any failure path below sets
   * it.
   */
  private val errorState: MutableState<Boolean> = mutableStateOf(false)
  fun setError(value: Boolean) {
    errorState.value = value
  }
  fun getHasError(): Boolean = errorState.value

  /**
   * Turns true only once postUser returns a user id and that id has been saved to AppPreferences.
   */
  private val userCreatedState: MutableState<Boolean> = mutableStateOf(false)
  fun setUserCreated(value: Boolean) {
    userCreatedState.value = value
  }
  fun isUserCreated(): Boolean = userCreatedState.value

  private val mutableFirebaseUser = MutableLiveData<FirebaseUser>()
  private val firebaseUserLive: LiveData<FirebaseUser> = mutableFirebaseUser
  fun getFirebaseUser(): LiveData<FirebaseUser> = firebaseUserLive

  /**
   * 利用規約が更新されたか、利用規約の同意日の保存情報は無いかを判定する。
   */
  fun needsTermsOfUseAgreement(context: Context): Boolean {
    val agreedDate: Date? = userInfoLive.value?.toDate()
    val dateResult =
      if (agreedDate != null) {
        DateUtils.isoDateFormat.format(agreedDate)
      } else {
        null
      }
    val latestUpDate =
      RemoteConfigReader.getLatestTermsOfUseUpdatedDate(context)
    // Both dates are compared as strings: a negative result (agreed earlier) or no stored date
    // means agreement is needed, while equal or later means it is not, which holds only while both
    // use the same ISO-style format.
    val comparison = dateResult?.compareTo(latestUpDate)
    return (comparison == null || comparison < 0)
  }
  /**
   *  利用開始時のユーザー情報を作成
   */
  fun createUser(context: Context) {
    // Offline, it flags the error, shows a toast and returns without sending anything.
    viewModelScope.launch {
      // ネットワーク接続の確認
      if (!ConnectivityHelper.isConnected(context)) {
        setError(true)
        val errorMessage = ResourceIds.errorMessage
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
        return@launch
      }
      val user =
        UserRequest()
          .withUuid(userManager.getOrCreateUuid(context))
          .withNickname(userManager.getNickname(context))
          .withPlatform(Build.DEVICE)
          .withOs(Build.VERSION.RELEASE)
      // The token fetch, the Firebase uid and the post share one runCatching, so an exception in
      // any of them goes to onFailure instead of escaping the coroutine.
      runCatching {
        PrirovexAuth.getUserToken()
        user.withFirebaseUid(firebaseAuth.uid)
        prirovexV1Service.postUser(user)
      }.onSuccess { response ->
        response.toString()
        // Success needs both an empty error field and a returned user id; a body lacking either is
        // handled as a failure.
        if (response.error == null) {
          if (response.user?.id != null) {
            userManager.setUserId(context, response.user.id)
            setUserCreated(true)
          } else {
            Logger.error(response.error)
            setError(true)
            val errorMessage = ResourceIds.errorMessage
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
          }
        } else {
          Logger.error(response.error)
          setError(true)
          val errorMessage = ResourceIds.errorMessage
          Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
        }
      }.onFailure {
        // Thrown exceptions go to ErrorDialogReporter, while error bodies above only reach the
        // logger.
        ErrorDialogReporter.reportNonNetworkError(it)
        setError(true)
        val errorMessage = ResourceIds.errorMessage
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
      }
    }
  }
  /**
   * ユーザの情報を取得します。
   */
  fun getUserInfo(): Job =
    viewModelScope.launch {
      // ネットワーク接続の確認
      if (!ConnectivityHelper.isConnected(context)) {
        setError(true)
        val errorMessage = ResourceIds.errorMessage
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
        return@launch
      }
      val response = userRepository.getLocalBraviNexInfo()
      response.onSuccess {
        mutableUserInfo.postValue(it.latestTermsOfUseAgreementDate)
        setError(false)
      }
      // A failed fetch makes needsTermsOfUseAgreement return true and leaves the error flag as it
      // was.
      response.onFailure {
        mutableUserInfo.postValue(null)
      }
    }

  /**
   * サインイン（未サインインなら匿名で）してからユーザの情報を取得します。
   */
  fun startSignIn(): Job =
    viewModelScope.launch {
      // getUserInfo launches its own job in viewModelScope, so the Job returned here completes
      // without waiting for the user info.
      runCatching { PrirovexAuth.getUserToken() }
        .onSuccess { getUserInfo() }
        .onFailure {
          ErrorDialogReporter.reportNonNetworkError(it)
          setError(true)
        }
    }

  /**
   * FirebaseAuth の認証状態を監視
   */
  fun observeAuthState() {
    // Offline, no listener is registered; a later call once connected can still add it.
    if (ConnectivityHelper.isConnected(context)) {
      // Only one listener is kept; it is removed when this view model is cleared.
      if (authStateListener == null) {
        val listener = FirebaseAuth.AuthStateListener {
          mutableFirebaseUser.postValue(firebaseAuth.currentUser)
        }
        authStateListener = listener
        firebaseAuth.addAuthStateListener(listener)
      }
    } else {
      setError(true)
      val errorMessage = ResourceIds.errorMessage
      Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
    }
  }

  private var authStateListener: FirebaseAuth.AuthStateListener? = null

  override fun onCleared() {
    // Removing the listener stops it posting into this view model after it is cleared.
    authStateListener?.let { firebaseAuth.removeAuthStateListener(it) }
    authStateListener = null
    super.onCleared()
  }
}
