/*
 * Holds the state behind the sign-in, account-linking, mail verification and account-deletion
 * screens, and turns their actions into calls on the auth repository. Most actions run in
 * viewModelScope, wait for a Result from the repository, and then write a copied LoginUiState
 * through setUiState. setUiState is the only writer of both the Compose state and the accountInfo
 * flow. On success an action usually sets loginType to the provider or step just reached; on
 * failure it logs the error and sets dialogType to ERROR, so screens react by observing those two
 * fields. The older fragment pages instead watch accountInfo and the one-shot loginSuccess and
 * loginFailure LiveData. The chosen provider and the incoming mail link are kept in the
 * SavedStateHandle, so they survive process recreation.
 */
package link.mikan.mikanandroid.ui.login

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.DateUtils
import app.util.Logger
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import androidx.lifecycle.LiveData
import link.prirovex.mikanandroid.ui.login.common.AccountInfo
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.login.common.AuthProvider
import link.prirovex.mikanandroid.ui.login.common.LoginDestination
import link.prirovex.mikanandroid.ui.login.common.LoginUiState
import link.prirovex.mikanandroid.ui.login.common.VisibilityState
import link.prirovex.mikanandroid.ui.subscribe.isProExceptBooks
import org.json.JSONException
import org.json.JSONObject
import repository.AuthRepository
import repository.DailyStudyRecordRepository
import repository.StudyRemoteSource
import retrofit2.HttpException
import app.featureflags.FeatureFlagsRepository

/**
 * The context is kept for the preference reads made when account info is built at construction.
 */
class LoginViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val loginRepository: repository.AuthRepository,
    private val dailyStudyRecordRepository: DailyStudyRecordRepository,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val oneHourTotalReviewWordsRepository: repository.StudyRemoteSource,
    private val userManager: AppPreferences,
    private val context: Context,
) : ViewModel() {

    /**
     * Backed by the same saved-state key that saveProviderType writes. Observers of
     * getSelectedProviderType therefore see each saved provider, and the value is restored after
     * recreation.
     */
    private val selectedProviderType: MutableLiveData<AuthProvider> =
        savedStateHandle.getLiveData("selectedProviderType")

    /**
     * The single source of screen state. It is read through getUiState and replaced only in
     * setUiState, so every change reaches Compose readers as a new copied value.
     */
    private val uiStateHolder: MutableState<LoginUiState> = mutableStateOf(LoginUiState())

    /** The account info of uiState as the older fragment pages read it (LoginConfirmFragment). */
    private val accountInfoState = MutableStateFlow(AccountInfo())
    /**
     * Exposed read-only. setUiState keeps it equal to the accountInfo of the latest state; writing
     * uiStateHolder anywhere else would let the two drift apart.
     */
    val accountInfo: StateFlow<AccountInfo> = accountInfoState

    private val _loginSuccess = MutableLiveData<Unit>()
    /**
     * Set only by login. LiveData hands its last value to each new observer, so a page that
     * subscribes again sees the last success again.
     */
    val loginSuccess: LiveData<Unit> = _loginSuccess

    private val _loginFailure = MutableLiveData<Unit>()
    /**
     * Set only by login, with the same redelivery to new observers as loginSuccess.
     */
    val loginFailure: LiveData<Unit> = _loginFailure

    init {
        // Starts loading account info at construction, so the account page has data without a
        // separate call.
        fetchAccountInfoData()
    }

    companion object

    /**
     * Combines study stats from the repository with the signup date, nickname, school registration
     * and plan read from AppPreferences. If the stats call fails, getOrNull gives null and the
     * totals fall back to 0. The switch state is true when the user registered for school or when
     * the plan counts as isProExceptBooks.
     */
    private fun fetchAccountInfoData() = viewModelScope.launch {
        val learningStats = dailyStudyRecordRepository.fetchDailyLearningStats().getOrNull()
        val signupDate =
            DateUtils.formatDate(userManager.getSignupDate(context))
        val isAnonymousUser = loginRepository.isAnonymous()
        val updatedAccountInfo = getUiState().accountInfo.copy(
            nickname = AppPreferences.getInstance().getNickname(context),
            signUpDate = signupDate,
            studyDays = "${learningStats?.studiedDays}日",
            totalStudyTime = formatDuration(learningStats?.studiedTimeMs ?: 0),
            totalStudyQuestion = learningStats?.totalWordCount ?: 0,
            isLogin = isAnonymousUser
        )
        // The state is read again here, after the suspending calls, so that changes other
        // coroutines made meanwhile are kept in the copy.
        setUiState(
            getUiState().copy(
                accountInfo = updatedAccountInfo,
                accountDetailSwitchState = AppPreferences.getInstance().hasRegisteredForSchool(context) ||
                        AppPreferences.getInstance().getPlanType(context).isProExceptBooks
            )
        )
    }

    /**
     * Whole seconds only, with the leftover milliseconds dropped and no zero padding; hours are
     * not capped at 24. For example, 3,725,000 ms gives 3725 s, which is 1 hour, 125/60 = 2
     * minutes and 5 seconds, so "1時間2分5秒".
     */
    private fun formatDuration(milliseconds: Long): String {
        val totalSeconds = milliseconds / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return "$hours" + "時間" + "$minutes" + "分" + "$seconds" + "秒"
    }

    fun checkCustomUid(customUid: String): Boolean =
        loginRepository.isSchoolCodeValid(customUid)

    /**
     * True once requestCustomTokenForSchool has stored a response whose lastSignInAt is non-null.
     */
    fun hasSignInRecord(): Boolean =
        getUiState().forSchoolSignRequestResponse.lastSignInAt != null

    /**
     * The comparison is inclusive: a repository value of exactly 6 already counts as reached.
     */
    fun isLimitReached(): Boolean = loginRepository.getTokenExpiration() >= 6L

    /**
     * Returns what the repository last stored with saveAccessToken. sendMail,
     * sendEmailReVerification and sendVerifyBeforeChangeMail store the mail address there.
     */
    fun getStoredEmail(): String = loginRepository.getAccessToken()

    /**
     * Fills the school list only on a success with a non-null body. Failures are only logged and
     * show no dialog.
     */
    fun getMyClassInfo() = viewModelScope.launch {
        val result = loginRepository.getSchoolsInfo()
        if (result.isSuccess) {
            val response = result.getOrNull()
            if (response != null) {
                val updatedClassInfo = getUiState().forSchoolClassInfoUiData.copy(schools = response.schools)
                setUiState(getUiState().copy(forSchoolClassInfoUiData = updatedClassInfo))
            }
        }
        result.exceptionOrNull()?.let {
            Logger.d(it)
        }
    }

    /**
     * Hands out the mutable LiveData itself; the value it carries is written through
     * saveProviderType.
     */
    fun getSelectedProviderType() = selectedProviderType

    fun getUiState(): LoginUiState = uiStateHolder.value

    fun clearLoginType() = viewModelScope.launch {
        setUiState(getUiState().copy(loginType = AuthProvider.NO_LOGIN))
    }

    /**
     * Resets every part of an in-progress school or Google sign-in: the login type, the dialog,
     * the Google token, the one-tap intent and the stored token response.
     */
    fun clearSchoolLogin() {
        val updatedResponse =
            getUiState().forSchoolSignRequestResponse.copy("", "", "")
        setUiState(
            getUiState().copy(
                loginType = AuthProvider.NO_LOGIN,
                dialogType = VisibilityState.NO_SHOW,
                googleIdToken = "",
                forSchoolSignRequestResponse = updatedResponse,
                intentSender = null
            )
        )
    }

    fun resetState() {
        setUiState(getUiState().copy(isForSchoolUser = false))
    }

    /**
     * Both a successful delete and a 401 clear the local session and move to IdleDestination. Any
     * other failure, HTTP or not, sets SubmittingDestination.
     */
    fun deleteAccount() = viewModelScope.launch {
        val result = loginRepository.deleteRemoteUser()
        if (result.isSuccess) {
            loginRepository.clearSession()
            setUiState(getUiState().copy(accountDeleteState = LoginDestination.IdleDestination))
        }
        result.exceptionOrNull()?.let {
            Logger.d(it)
            // Only HTTP errors carry a status code, so other exceptions take the else branch
            // below.
            val httpException = it as? HttpException
            if (httpException != null) {
                // An unauthorized response means the account is already gone on the server
                val updatedUiState = if (httpException.code() == 401) {
                    loginRepository.clearSession()
                    getUiState().copy(accountDeleteState = LoginDestination.IdleDestination)
                } else {
                    getUiState().copy(accountDeleteState = LoginDestination.SubmittingDestination)
                }
                setUiState(updatedUiState)
            } else {
                setUiState(getUiState().copy(accountDeleteState = LoginDestination.SubmittingDestination))
            }
        }
    }

    fun isMailLinked(): Boolean = loginRepository.isAnonymous()

    /**
     * On failure, showProviderError also records GOOGLE as the selected provider, so the error
     * dialog can tell which provider failed.
     */
    fun linkToGoogle(idToken: String) = viewModelScope.launch {
        val linkResult = loginRepository.linkToGoogle(idToken)
        if (linkResult.isSuccess) {
            setUiState(getUiState().copy(loginType = AuthProvider.GOOGLE, googleIdToken = ""))
        }
        linkResult.exceptionOrNull()?.let {
            Logger.d(it)
            showProviderError(AuthProvider.GOOGLE)
        }
    }

    /**
     * Two preconditions are checked before linking: the repository must accept the link, and a
     * stored value from getAccessToken must be present. If either check fails, the error dialog
     * opens without a network call.
     */
    fun linkToMail(emailLink: String) = viewModelScope.launch {
        val password = loginRepository.getAccessToken()
        val isValidUrl = loginRepository.isEmailRegistered(emailLink)
        if (!isValidUrl || password.isEmpty()) {
            Logger.d(Exception("invalid url"))
            setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
            return@launch
        }
        // A success that carries a null user is treated like a failure.
        val signInResult = loginRepository.linkToMail(password, emailLink)
        if (signInResult.isSuccess) {
            val user = signInResult.getOrNull()
            if (user != null) {
                loginRepository.clearEmailAddress()
                loginRepository.reloadUser()
                // Clearing the stored address and reloading the user happen before loginType
                // changes. Screens that react to MAIL therefore see the refreshed user.
                setUiState(getUiState().copy(loginType = AuthProvider.MAIL))
            } else {
                setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
            }
        }
        signInResult.exceptionOrNull()?.let {
            Logger.d(it)
            setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
        }
    }

    /**
     * Builds userInfo from the linked provider entries. Verification comes from the "firebase"
     * entry, the email comes from the "password" entry, and each provider id is mapped to an
     * AuthProvider.
     */
    fun loadUserProviderInfo() = viewModelScope.launch {
        val userInfo = loginRepository.getLinkedProviders()
        val providers = mutableListOf<AuthProvider>()
        var isEmailVerified = false
        var emailAddress = ""

        userInfo.forEach { info ->
            if (info.providerId == "firebase") {
                isEmailVerified = info.isEmailVerified
            }
            emailAddress = if (info.providerId == "password") {
                info.email ?: ""
            } else {
                ""
            }
            // Provider ids with no matching AuthProvider are skipped, so providerIds holds only
            // known providers.
            AuthProvider.findByProviderId(info.providerId)?.let(providers::add)
        }

        val updatedUserInfo = getUiState().userInfo.copy(
            emailVerification = isEmailVerified,
            providerIds = providers,
            email = emailAddress
        )
        setUiState(getUiState().copy(userInfo = updatedUserInfo))
    }

    fun loginForSchool(token: String) = viewModelScope.launch {
        val result = loginRepository.loginForSchool(token)
        if (result.isSuccess) {
            setUiState(getUiState().copy(loginType = AuthProvider.FOR_SCHOOL))
        }
        result.exceptionOrNull()?.let {
            setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
        }
    }

    /** The older pages' sign-in with the school's custom token: the same sign-in as loginForSchool, told as success or failure. */
    fun login(token: String) = viewModelScope.launch {
        val result = loginRepository.loginForSchool(token)
        // Each call posts a fresh Unit, so observers fire once per attempt even when the outcome
        // repeats.
        if (result.isSuccess) _loginSuccess.value = Unit else _loginFailure.value = Unit
    }

    /**
     * Same flow as linkToGoogle, but it signs in instead of linking. A failure shows the plain
     * error dialog without marking a provider.
     */
    fun loginGoogle(idToken: String) = viewModelScope.launch {
        val result = loginRepository.loginGoogle(idToken)
        if (result.isSuccess) {
            setUiState(getUiState().copy(loginType = AuthProvider.GOOGLE, googleIdToken = ""))
        }
        result.exceptionOrNull()?.let {
            Logger.d(it)
            setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
        }
    }

    /**
     * Same preconditions and null-user handling as linkToMail, but it signs in with the link
     * instead of linking it to the current user.
     */
    fun loginMail(emailLink: String) = viewModelScope.launch {
        val password = loginRepository.getAccessToken()
        val isValidUrl = loginRepository.isEmailRegistered(emailLink)
        if (!isValidUrl || password.isEmpty()) {
            Logger.d(Exception("invalid url"))
            setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
            return@launch
        }
        val authResult = loginRepository.loginMail(password, emailLink)
        if (authResult.isSuccess) {
            val user = authResult.getOrNull()
            if (user != null) {
                loginRepository.clearEmailAddress()
                loginRepository.reloadUser()
                setUiState(getUiState().copy(loginType = AuthProvider.MAIL))
            } else {
                setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
            }
        }
        authResult.exceptionOrNull()?.let {
            Logger.d(it)
            setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
        }
    }

    /**
     * Opens the confirmation dialog for the given provider; the default of NO_LOGIN means no
     * provider has been chosen.
     */
    fun selectProvider(selectedProvider: AuthProvider = AuthProvider.NO_LOGIN) {
        setUiState(
            getUiState().copy(
                dialogType = VisibilityState.SHOW,
                selectedProviderType = selectedProvider
            )
        )
    }

    /**
     * Sets the flag that resetState clears again.
     */
    fun showDialog() {
        setUiState(getUiState().copy(isForSchoolUser = true))
    }

    /**
     * Keeps the entered school credentials in state and opens the dialog with FOR_SCHOOL selected,
     * so the confirmation step can pass them on.
     */
    fun prepareSchoolLogin(classCode: String, userId: String, password: String) {
        val updatedLoginData = getUiState().forSchoolLoginUiData.copy(
            classCode = classCode,
            userId = userId,
            password = password
        )
        setUiState(
            getUiState().copy(
                dialogType = VisibilityState.SHOW,
                selectedProviderType = AuthProvider.FOR_SCHOOL,
                forSchoolLoginUiData = updatedLoginData
            )
        )
    }

    /**
     * Like selectProvider, but it opens the error dialog instead of the confirmation dialog.
     */
    fun showProviderError(selectedProvider: AuthProvider = AuthProvider.NO_LOGIN) {
        setUiState(
            getUiState().copy(
                dialogType = VisibilityState.ERROR,
                selectedProviderType = selectedProvider
            )
        )
    }

    /**
     * Requests a school custom token. On success, the token, uid and lastSignInAt are stored for
     * the later loginForSchool call and for hasSignInRecord. HTTP failures are sorted by the JSON
     * error body; any other failure shows the generic error dialog.
     */
    fun requestCustomTokenForSchool(
        code: String,
        userId: String,
        password: String,
        group: String? = null,
        subgroup: String? = null,
        featureFlags: String? = null
    ) = viewModelScope.launch {
        val result =
            loginRepository.signInForSchool(code, userId, password, group, subgroup, featureFlags)
        if (result.isSuccess) {
            val response = result.getOrThrow()
            val updatedResponse = getUiState().forSchoolSignRequestResponse.copy(
                response.token,
                response.uid,
                response.lastSignInAt
            )
            setUiState(getUiState().copy(forSchoolSignRequestResponse = updatedResponse))
        }
        result.exceptionOrNull()?.let {
            Logger.d(it)
            if (it is HttpException) {
                // The error body can be read only once, so it is read a single time and kept in
                // responseBody.
                val responseBody = it.response()?.errorBody()?.string()
                if (!responseBody.isNullOrEmpty()) {
                    val updatedUiState = try {
                        val json = JSONObject(responseBody)
                        val error = json.getString("error")
                        // The order of checks matters. An "insufficient information" error asks
                        // for more details even when the status is 401; only other 401 replies are
                        // marked INVALID. The credentials are copied back so the follow-up form
                        // can reuse them.
                        when {
                            error == "insufficient information" -> {
                                val updatedLoginData = getUiState().forSchoolLoginUiData.copy(
                                    classCode = code,
                                    userId = userId,
                                    password = password
                                )
                                getUiState().copy(
                                    loginType = AuthProvider.NO_LOGIN,
                                    forSchoolLoginUiData = updatedLoginData,
                                    forSchoolMoreInfoFlag = true
                                )
                            }

                            it.code() == 401 -> {
                                getUiState().copy(
                                    dialogType = VisibilityState.ERROR,
                                    selectedProviderType = AuthProvider.INVALID
                                )
                            }

                            else -> {
                                getUiState().copy(dialogType = VisibilityState.ERROR)
                            }
                        }
                    } catch (e: JSONException) {
                        getUiState().copy(dialogType = VisibilityState.ERROR)
                    }
                    setUiState(updatedUiState)
                } else {
                    setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
                }
            } else {
                setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
            }
        }
    }

    /**
     * The launch returns before the Task completes. The state is changed later, in the listeners:
     * a success stores the intent sender for the screen to launch, and a failure opens the error
     * dialog.
     */
    fun requestOneTapSign(activity: Activity) = viewModelScope.launch {
        val signInRequest = loginRepository.signInWithGoogle(activity)
        signInRequest.addOnSuccessListener { result ->
            setUiState(getUiState().copy(intentSender = result.pendingIntent.intentSender))
        }.addOnFailureListener {
            Logger.d(it)
            setUiState(
                getUiState().copy(
                    dialogType = VisibilityState.ERROR,
                    selectedProviderType = AuthProvider.NO_LOGIN
                )
            )
        }
    }

    fun dismissMessage() {
        setUiState(getUiState().copy(accountDeleteState = LoginDestination.FailedDestination))
    }

    /**
     * Writes the saved-state key behind selectedProviderType, so its observers receive the new
     * value.
     */
    fun saveProviderType(providerType: AuthProvider) {
        savedStateHandle["selectedProviderType"] = providerType
    }

    /**
     * On success, the address is stored before the state changes. A later mail-link step can then
     * read it back through getAccessToken.
     */
    fun sendEmailReVerification(mailAddress: String) = viewModelScope.launch {
        val updateResult = loginRepository.sendEmailReVerification(mailAddress)
        if (updateResult.isSuccess) {
            loginRepository.saveAccessToken(mailAddress)
            setUiState(getUiState().copy(loginType = AuthProvider.MAIL_RE_VERIFICATION))
        }
        updateResult.exceptionOrNull()?.let {
            Logger.d(it)
            setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
        }
    }

    /**
     * On success, the address is stored through saveAccessToken. That stored value is what
     * loginMail and linkToMail later pass with the link; if it is empty, those calls stop with an
     * error.
     */
    fun sendMail(mailAddress: String, subscribe: Boolean) = viewModelScope.launch {
        val updateResult = loginRepository.sendMail(mailAddress, subscribe)
        if (updateResult.isSuccess) {
            loginRepository.saveAccessToken(mailAddress)
            loginRepository.deleteAccount()
            loginRepository.setRememberMe(subscribe)
            setUiState(getUiState().copy(loginType = AuthProvider.MAIL))
        }
        updateResult.exceptionOrNull()?.let {
            Logger.d(it)
            setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
        }
    }

    /**
     * Requests a verified address change. If Firebase demands a recent login, it re-authenticates
     * with the stored value and mailLink and then sets MAIL_RE_AUTHENTICATE, keeping mailAddress
     * so the change can be requested again. Other failures show the error and set
     * isRequestSignOut.
     */
    fun sendVerifyBeforeChangeMail(mailAddress: String, mailLink: String) = viewModelScope.launch {
        val resetResult = loginRepository.sendVerifyBeforeChangeMail(mailAddress)
        if (resetResult.isSuccess) {
            loginRepository.saveAccessToken(mailAddress)
            setUiState(getUiState().copy(loginType = AuthProvider.MAIL_UPDATE))
        } else {
            resetResult.exceptionOrNull()?.let { error ->
                if (error is FirebaseAuthRecentLoginRequiredException) {
                    val password = loginRepository.getAccessToken()
                    val signInResult = loginRepository.reAuthenticate(password, mailLink)
                    if (signInResult.isSuccess) {
                        val response = signInResult.getOrNull()
                        if (response != null) {
                            setUiState(
                                getUiState().copy(
                                    loginType = AuthProvider.MAIL_RE_AUTHENTICATE,
                                    mailAddress = mailAddress
                                )
                            )
                        } else {
                            setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
                        }
                    }
                    // A failed re-authentication also asks the screen to sign out, the same as any
                    // other failure of the change request.
                    signInResult.exceptionOrNull()?.let {
                        Logger.d(it)
                        setUiState(getUiState().copy(dialogType = VisibilityState.ERROR, isRequestSignOut = true))
                    }
                } else {
                    Logger.d(error)
                    setUiState(getUiState().copy(dialogType = VisibilityState.ERROR, isRequestSignOut = true))
                }
            }
        }
    }

    /**
     * Clears intentSender once a token has arrived, so the one-tap intent stored by
     * requestOneTapSign is not launched again.
     */
    fun setIdToken(idToken: String) {
        setUiState(getUiState().copy(googleIdToken = idToken, intentSender = null))
    }

    /**
     * Reads the mail link saved under "key_mail_link" and chooses the mail step from its query
     * parameters. When the link is empty, neither parameter is present and the state does not
     * change.
     */
    fun setLinkParams() = viewModelScope.launch {
        val uri = Uri.parse(readMailLink())
        val mode = uri.getQueryParameter("mode")
        val resendVerification = uri.getQueryParameter("isReSendVerification")
        // toBoolean is true only for "true" in any letter case. So "?isReSendVerification=TRUE"
        // leads to re-verification, while "yes" or "1" leads to first-time verification.
        if (readMailLink().isNotEmpty() && resendVerification != null) {
            if (resendVerification.toBoolean()) {
                setUiState(
                    getUiState().copy(
                        loginType = AuthProvider.MAIL_RE_VERIFICATION,
                        mailLink = readMailLink(),
                        isReSendVerification = true
                    )
                )
            } else {
                setUiState(
                    getUiState().copy(
                        loginType = AuthProvider.MAIL_VERIFICATION,
                        mailLink = readMailLink(),
                        isFromLoginForMailLink = loginRepository.isSignedIn()
                    )
                )
            }
        } else if (mode == "verifyAndChangeEmail") {
            setUiState(getUiState().copy(loginType = AuthProvider.MAIL_UPDATE))
        }
    }

    fun clearSuccess() {
        setUiState(getUiState().copy(isOnline = false))
    }

    fun showLoading() {
        setUiState(getUiState().copy(isOnline = true))
    }

    /**
     * Writes both holders together, keeping accountInfo equal to state.accountInfo. Every state
     * change in this class goes through here.
     */
    fun setUiState(state: LoginUiState) {
        uiStateHolder.value = state
        accountInfoState.value = state.accountInfo
    }

    /**
     * Returns an empty string when the key is absent; setLinkParams treats that as no link.
     */
    private fun readMailLink(): String = savedStateHandle.get<String>("key_mail_link") ?: ""

    /**
     * On success, clears the stored address and reloads the user before setting SIGN_OUT.
     */
    fun signOut() = viewModelScope.launch {
        val signOutResult = loginRepository.signOut()
        if (signOutResult.isSuccess) {
            loginRepository.clearEmailAddress()
            loginRepository.reloadUser()
            setUiState(getUiState().copy(loginType = AuthProvider.SIGN_OUT))
        }
        signOutResult.exceptionOrNull()?.let {
            Logger.d(it)
            setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
        }
    }

    /**
     * Drops the stored address and reloads the user without changing the screen state.
     */
    fun cancelLinkAction() = viewModelScope.launch {
        loginRepository.clearEmailAddress()
        loginRepository.reloadUser()
    }

    fun setLoginInProgress(isLoggedIn: Boolean) {
        setUiState(getUiState().copy(isDeleteDialog = isLoggedIn))
    }

    /**
     * On success, removes the provider from the local list instead of fetching the providers
     * again.
     */
    fun unlink(selectedProvider: AuthProvider) = viewModelScope.launch {
        val result = loginRepository.unlink(selectedProvider)
        if (result.isSuccess) {
            val filteredProviders = getUiState().userInfo.providerIds.filter {
                it != selectedProvider
            }
            val updatedUserInfo = getUiState().userInfo.copy(providerIds = filteredProviders)
            setUiState(getUiState().copy(loginType = AuthProvider.UNLINK, userInfo = updatedUserInfo))
        }
        result.exceptionOrNull()?.let {
            Logger.d(it)
            setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
        }
    }

    /**
     * A null address is sent as an empty string. On success, the stored address is cleared and
     * userInfo is rebuilt from the linked providers, in the same way as loadUserProviderInfo,
     * before MAIL_UPDATED is set.
     */
    fun updateMail(email: String?) = viewModelScope.launch {
        val updateResult = loginRepository.updateMail(email.orEmpty())
        if (updateResult.isSuccess) {
            loginRepository.clearEmailAddress()
            val userInfo = loginRepository.getLinkedProviders()
            val providers = mutableListOf<AuthProvider>()
            var isEmailVerified = false
            var emailAddress = ""

            userInfo.forEach { info ->
                if (info.providerId == "firebase") {
                    isEmailVerified = info.isEmailVerified
                }
                emailAddress = if (info.providerId == "password") {
                    info.email ?: ""
                } else {
                    ""
                }
                AuthProvider.findByProviderId(info.providerId)?.let(providers::add)
            }

            val updatedUserInfo = getUiState().userInfo.copy(
                emailVerification = isEmailVerified,
                providerIds = providers,
                email = emailAddress
            )
            setUiState(getUiState().copy(loginType = AuthProvider.MAIL_UPDATED, userInfo = updatedUserInfo))
        }
        updateResult.exceptionOrNull()?.let {
            Logger.d(it)
            setUiState(getUiState().copy(dialogType = VisibilityState.ERROR))
        }
    }
}
