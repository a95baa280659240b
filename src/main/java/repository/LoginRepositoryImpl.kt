/*
 * Provides the app's authentication operations on top of Firebase Auth, Google Identity sign-in
 * and the v1 and v2 remote API services, and keeps local preference state in step with them.
 * Google, email-link and school sign-ins (and account linking) first obtain a Firebase user, and
 * only when one results do they call resetLocalData to wipe cached preferences, web storage and
 * cookies. Email-link messages share buildActionCodeSettings, whose URL and package name follow
 * AppEnvironment.current. Most suspend operations wrap their work in runCatching, so Firebase and
 * network exceptions come back as Result failures rather than being thrown.
 */
package repository

import android.app.Activity
import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebStorage
import app.featureflags.FeatureFlagsRepository
import app.model.FeatureFlag
import app.notification.alarm.ReminderSettings
import app.util.BuildEnvironment
import app.util.TutorialProgress
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.BeginSignInRequest.GoogleIdTokenRequestOptions
import com.google.android.gms.auth.api.identity.BeginSignInRequest.PasswordRequestOptions
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import link.mikan.mikanandroid.AppEnvironment
import link.mikan.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SchoolsInfoResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SignInForSchoolResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.SignInForSchoolRequest
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.PrirovexAPIService
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.ui.login.common.AuthProvider
import remote.RemoteService

class LoginRepositoryImpl(
    private val prirovexV1Api: PrirovexV1Service,
    private val firebaseAuth: FirebaseAuth,
    private val prirovexAPIService: PrirovexAPIService,
    private val context: Context,
    private val generatedBookRepository: RemoteService,
    private val oneHourTotalReviewWordsRepository: StudyRemoteSource,
    private val featureFlagsRepository: FeatureFlagsRepository
) : AuthRepository {
    /**
     * Preference store used by the small accessors; resetLocalData calls
     * AppPreferences.getInstance() again on its own.
     */
    private val userDataStore: AppPreferences = AppPreferences.getInstance()

    /**
     * Offers both saved passwords and Google ID tokens. Filtering by authorized accounts is off,
     * so accounts never used with this app are listed too, and auto-select lets a single eligible
     * credential be picked without a prompt.
     */
    private fun createBeginSignInRequest(): BeginSignInRequest =
        BeginSignInRequest.builder()
            .setPasswordRequestOptions(
                PasswordRequestOptions.builder()
                    .setSupported(true)
                    .build()
            ).setGoogleIdTokenRequestOptions(
                GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    .setServerClientId(context.getString(ResourceIds.serverClientId))
                    .setFilterByAuthorizedAccounts(false)
                    .build(),
            )
            .setAutoSelectEnabled(true)
            .build()

    /**
     * Lazy, so context.getString runs on the first signInWithGoogle call rather than at
     * construction.
     */
    private val beginSignInRequest: BeginSignInRequest by lazy {
        createBeginSignInRequest()
    }

    /**
     * Any environment other than DEV and STG falls through to the else URL.
     */
    private fun getLoginUrl(): String =
        when (AppEnvironment.current) {
            BuildEnvironment.DEV -> "https://dev-app.example/sign-in"
            BuildEnvironment.STG -> "https://stg-app.example/sign-in"
            else -> "https://app.example/sign-in"
        }

    private fun getPackageTarget(): String =
        when (AppEnvironment.current) {
            BuildEnvironment.DEV -> "com.example.app.debug"
            BuildEnvironment.STG -> "com.example.app.staging"
            else -> "com.example.app"
        }

    /**
     * The first pair gets "?" and later pairs get "&". For example, ("a" to "1", "b" to "2")
     * yields "?a=1&b=2", and no pairs yield an empty suffix. Keys and values are inserted without
     * URL encoding.
     */
    private fun buildActionCodeSettings(vararg query: Pair<String, String>) = ActionCodeSettings.newBuilder().apply {
        val queryString = query.withIndex().joinToString("") {
            if (it.index == 0) {
                "?${it.value.first}=${it.value.second}"
            } else {
                "&${it.value.first}=${it.value.second}"
            }
        }
        setUrl(getLoginUrl() + queryString)
        // Email-link sign-in needs the link to be handled in the app rather than in a browser.
        setHandleCodeInApp(true)
        // The true argument asks for the Android app to be installed if it is missing.
        setAndroidPackageName(getPackageTarget(), true, "21")
    }.build()

    /**
     * Runs on the IO dispatcher and returns the CookieManager after clearing it. The one-hour
     * review data is touched only for a plain reset. linkToMail and linkToGoogle pass keepData =
     * true, so that data is kept. loginForSchool passes isFullReset = true, which resets the
     * tutorial step and nickname but also skips the one-hour clear. loginGoogle, loginMail and
     * signOut use the defaults and clear it whenever the feature flag is on.
     */
    private suspend fun resetLocalData(isFullReset: Boolean = false, keepData: Boolean = false): CookieManager =
        withContext(Dispatchers.IO) {
            val isSwitch1ON = featureFlagsRepository.isEnabled(context, FeatureFlag.Item.ONE_HOUR_REVIEW) && !keepData && !isFullReset
            val instance = AppPreferences.getInstance()
            if (isFullReset) {
                TutorialProgress.setTutorialStep(context, 4)
                instance.setNickname(context, "No Name")
            }
            instance.resetUserIdAndUuid(context)
            instance.clearFetchInAppsItems(context)
            instance.clearSubscriptionData(context)
            instance.clearStudySettings(context)
            instance.clearLastAudioIndex(context)
            instance.clearStudyMode(context)
            instance.clearStudyFormat(context)
            instance.clearLastSelectedChapterIds(context)
            instance.resetUsedBookId(context)
            instance.clearUsedBookId(context)
            instance.clearMyWordBookLatestUsed(context)
            instance.clearLatestPostedOtherServiceData(context)
            instance.clearLatestPostedStudyTimes(context)
            // Runs on every reset, sign-out included.
            instance.saveSignupDate(context)

            if (isSwitch1ON) {
                ReminderSettings().resetRemindTimes(context)
                instance.clearOneHourReviewData(context)
            }

            // Runs only after the local reminder times and one-hour data above have been cleared.
            if (isSwitch1ON) {
                oneHourTotalReviewWordsRepository.syncAll()
            }

            generatedBookRepository.clearSession()

            WebStorage.getInstance().deleteAllData()
            // removeAllCookies is given no callback, and flush forces the cleared state to
            // storage.
            return@withContext CookieManager.getInstance().also {
                it.removeAllCookies(null)
                it.flush()
            }
        }

    override suspend fun clearEmailAddress() {
        userDataStore.clearEmailAddress(context)
    }

    /**
     * Without query pairs, the link carries the bare login URL. If there is no current user,
     * nothing is sent and the result is success(null).
     */
    override suspend fun sendVerifyBeforeChangeMail(userEmailAddress: String): Result<Void?> {
        return runCatching {
            val actionCodeSettings: ActionCodeSettings = buildActionCodeSettings()
            firebaseAuth.currentUser?.verifyBeforeUpdateEmail(userEmailAddress, actionCodeSettings)?.await()
        }
    }

    /**
     * Unlike signOut, this does not call resetLocalData. It clears the whole preference store
     * right after the Firebase sign-out.
     */
    override fun clearSession() {
        firebaseAuth.signOut()
        userDataStore.clearAll(context)
    }

    override suspend fun saveAccessToken(submittedAccessToken: String) {
        userDataStore.setEmailAddress(context, submittedAccessToken)
    }

    /**
     * Returns the Task unawaited, so the caller must handle its success or failure.
     */
    override suspend fun signInWithGoogle(activity: Activity): Task<BeginSignInResult> {
        return Identity.getSignInClient(activity).beginSignIn(
            beginSignInRequest,
        )
    }

    /**
     * Reads the stored flag written by setRememberMe, not Firebase's current-user state.
     */
    override fun isSignedIn(): Boolean {
        return userDataStore.isLastActionLogin(context)
    }

    /**
     * Builds the credential from the address and the link, then attaches it to the signed-in user.
     * If linking fails, for example because the credential belongs to another account, the failure
     * is returned as the Result. With no current user the result is success(null) and nothing is
     * reset.
     */
    override suspend fun linkToMail(emailAddress: String, magicLink: String): Result<FirebaseUser?> {
        return runCatching {
            val credential = EmailAuthProvider.getCredentialWithLink(emailAddress, magicLink)
            val currentUser = firebaseAuth.currentUser
            if (currentUser != null) {
                val user = currentUser.linkWithCredential(credential).await().user
                if (user != null) {
                    resetLocalData(keepData = true)
                }
                user
            } else {
                null
            }
        }
    }

    override suspend fun signInForSchool(
        schoolCode: String,
        signInId: String,
        passWord: String,
        lastName: String?,
        firstName: String?,
        deviceId: String?
    ): Result<SignInForSchoolResponse> {
        // signInId is sent as userIdentifier and deviceId as studentId. Any exception from the
        // service call becomes a failed Result.
        return runCatching {
            val requestBody = SignInForSchoolRequest(
                schoolCode = schoolCode,
                userIdentifier = signInId,
                password = passWord,
                lastName = lastName,
                firstName = firstName,
                studentId = deviceId,
            )
            prirovexV1Api.signInForSchool(requestBody)
        }
    }

    /**
     * Uses try/catch on the IO dispatcher instead of runCatching, so only Exception subclasses
     * become failures.
     */
    override suspend fun getSchoolsInfo(): Result<SchoolsInfoResponse> = withContext(Dispatchers.IO) {
        try {
            Result.success(prirovexV1Api.getMySchoolInfo())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Pairs with deleteAccount, which saves the send-mail expiration; getTokenExpiration reads
     * that value back.
     */
    override suspend fun reloadUser() {
        userDataStore.clearSendMailExpiration(context)
    }

    override suspend fun getLinkedProviders(): List<UserInfo> {
        // Returns an empty list when no one is signed in.
        return firebaseAuth.currentUser?.providerData ?: emptyList()
    }

    override suspend fun setRememberMe(isRememberMe: Boolean) {
        userDataStore.setLastActionIsLogin(context, isRememberMe)
    }

    override suspend fun linkToGoogle(tokenString: String): Result<FirebaseUser?> {
        return runCatching {
            // The null second argument means no access token is supplied, only the ID token.
            val credential = GoogleAuthProvider.getCredential(tokenString, null)
            val currentUser = firebaseAuth.currentUser

            if (currentUser != null) {
                // Like linkToMail, a successful link resets local data while keeping the one-hour
                // review data.
                val user = currentUser.linkWithCredential(credential).await().user
                if (user != null) {
                    resetLocalData(keepData = true)
                }
                user
            } else {
                null
            }
        }
    }

    override suspend fun deleteAccount() {
        userDataStore.saveSendMailExpiration(context)
    }

    override fun getAccessToken(): String {
        return userDataStore.getEmailAddress(context)
    }

    override suspend fun unlink(provider: AuthProvider): Result<AuthResult?> {
        return runCatching {
            // The provider maps to the Firebase provider id that is then removed from the current
            // user. With no current user the result is success(null).
            val providerId = when (provider) {
                AuthProvider.GOOGLE -> GoogleAuthProvider.PROVIDER_ID
                AuthProvider.MAIL -> EmailAuthProvider.PROVIDER_ID
                else -> ""
            }
            firebaseAuth.currentUser?.unlink(providerId)?.await()
        }
    }

    /**
     * Gives an empty string when there is no user or the user has no email.
     */
    override fun getUserEmail(): String = firebaseAuth.currentUser?.email ?: ""
    override fun getTokenExpiration(): Long = userDataStore.getSendMailExpirationMillis(context)
    override suspend fun isEmailRegistered(idValue: String): Boolean {
        // Returns whether idValue is a Firebase email sign-in link; the call does not query
        // registration.
        return firebaseAuth.isSignInWithEmailLink(idValue)
    }

    override suspend fun loginGoogle(tokenString: String): Result<FirebaseUser?> {
        return runCatching {
            val credential = GoogleAuthProvider.getCredential(tokenString, null)
            // A pending result from an earlier redirect flow takes priority. The credential is
            // used only if that result is absent or yields no user.
            val pendingResult = firebaseAuth.pendingAuthResult
            var user = pendingResult?.await()?.user
            if (user == null) {
                val result = firebaseAuth.signInWithCredential(credential).await()
                user = result.user
            }
            if (user != null) {
                resetLocalData()
            }
            user
        }
    }

    override suspend fun deleteRemoteUser(): Result<Unit> {
        return runCatching {
            // Runs the v2 delete call on the IO dispatcher. Its exceptions become a failed Result.
            withContext(Dispatchers.IO) {
                prirovexAPIService.deleteUser()
            }
        }
    }

    override fun isSchoolCodeValid(customAuthUid: String): Boolean {
        // False when signed out, because a null uid never equals a String.
        return firebaseAuth.currentUser?.uid == customAuthUid
    }

    suspend fun checkAlreadyUsedMail(email: String): Boolean {
        // Counts an address as used if either password or email-link sign-in is registered for it.
        // A null method list gives false. Exceptions propagate, and sendMail catches them in its
        // runCatching.
        val signInMethods = firebaseAuth.fetchSignInMethodsForEmail(email).await()
        val methods = signInMethods.signInMethods?.any {
            it == EmailAuthProvider.PROVIDER_ID || it == EmailAuthProvider.EMAIL_LINK_SIGN_IN_METHOD
        }
        return methods ?: false
    }

    override suspend fun updateMail(newEmail: String): Result<Void?> {
        return runCatching {
            // getAccessToken returns the stored email address. For example, if "a@x" is stored,
            // newEmail "a@x" fails, as do an empty newEmail or an empty stored value.
            if (newEmail.isEmpty() || getAccessToken().isEmpty() || newEmail == getAccessToken()) {
                throw Exception()
            }
            firebaseAuth.currentUser?.updateEmail(newEmail)?.await()
        }
    }

    override suspend fun reAuthenticate(userEmailAddress: String, magicLinkCode: String): Result<FirebaseUser?> {
        return runCatching {
            val credential = EmailAuthProvider.getCredentialWithLink(userEmailAddress, magicLinkCode)
            // With no current user the result is success(null).
            firebaseAuth.currentUser?.run {
                reauthenticateAndRetrieveData(credential).await().user
            }
        }
    }

    override suspend fun signOut(): Result<Unit> {
        return runCatching {
            // Local data is reset before the Firebase sign-out. If the reset throws, the sign-out
            // is skipped and the Result is a failure.
            resetLocalData()
            firebaseAuth.signOut()
        }
    }

    override suspend fun sendMail(submittedEmailAddress: String, forcePass: Boolean): Result<Void?> {
        return runCatching {
            // forcePass = true skips the lookup. Otherwise an address that already has a password
            // or email-link method fails before any mail is sent.
            if (!forcePass && checkAlreadyUsedMail(submittedEmailAddress)) {
                throw Exception("Already used input mail address.")
            }
            firebaseAuth.sendSignInLinkToEmail(
                submittedEmailAddress,
                buildActionCodeSettings("isReSendVerification" to "false"),
            ).await()
        }
    }

    override suspend fun loginMail(submittedEmailAddress: String, idValue: String): Result<FirebaseUser?> {
        return runCatching {
            // idValue is the received email link, checked against the submitted address.
            val user = firebaseAuth.signInWithEmailLink(submittedEmailAddress, idValue).await().user
            if (user != null) {
                resetLocalData()
            }
            user
        }
    }

    override suspend fun loginForSchool(customToken: String): Result<FirebaseUser?> {
        return runCatching {
            val user = firebaseAuth.signInWithCustomToken(customToken).await().user
            // Called even when no user results, and before the full reset.
            userDataStore.disableSyncOfflineData(context)
            if (user != null) {
                resetLocalData(isFullReset = true)
            }
            user
        }
    }

    override suspend fun sendEmailReVerification(submittedEmailAddress: String): Result<Void?> {
        return runCatching {
            // Same link as sendMail but with the flag set to "true" and no already-used check.
            firebaseAuth.sendSignInLinkToEmail(
                submittedEmailAddress,
                buildActionCodeSettings("isReSendVerification" to "true"),
            ).await()
        }
    }

    /**
     * True only when a user exists and its isAnonymous flag is false. With no user it returns
     * false.
     */
    override fun isAnonymous(): Boolean = firebaseAuth.currentUser?.isAnonymous == false

    companion object
}
