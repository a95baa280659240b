package repository

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.J_2
import com.google.firebase.auth.h_2
import com.google.firebase.auth.m_2
import k5.c_2
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SchoolsInfoResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SignInForSchoolResponse
import link.prirovex.mikanandroid.ui.login.common.AuthProvider

/**
 * Operations over the signed-in user's session, credentials and account.
 */
interface AuthRepository {
    fun isSignedIn(): Boolean
    fun getAccessToken(): String?
    fun getUserEmail(): String?
    fun clearSession()
    fun isSchoolCodeValid(schoolCode: String?): Boolean
    fun isAnonymous(): Boolean
    suspend fun setRememberMe(rememberMe: Boolean)
    /**
     * Signs in with a token obtained for the given uid.
     */
    suspend fun signInWithCustomToken2(uid: String): Result<m_2>
    suspend fun signInWithProvider(provider: AuthProvider): Result<h_2>
    suspend fun isEmailRegistered(email: String): Boolean
    suspend fun createUserWithEmail(email: String): Result<m_2>
    suspend fun linkEmailCredential(email: String, password: String): Result<m_2>
    /**
     * Saves the user's name and the teacher flag for the current user.
     */
    suspend fun updateUserSettings(userName: String, isTeacher: Boolean): Result<Void>
    suspend fun reloadUser()
    suspend fun sendEmailVerification(): Result<Unit>
    suspend fun reauthenticate(email: String, password: String): Result<m_2>
    suspend fun updateEmail(newEmail: String): Result<Void>
    suspend fun getLinkedProviders(): List<J_2>
    suspend fun sendPasswordResetEmail(email: String): Result<Void>
    suspend fun updateDisplayName(displayName: String): Result<Void>
    /**
     * Removes the current user's account.
     */
    suspend fun deleteAccount(): Result<Unit>
    suspend fun resendVerificationEmail()
    suspend fun signInWithEmail(email: String, password: String): Result<m_2>
    suspend fun signInWithGoogle(activity: Activity): Task<c_2>
    suspend fun signInWithToken(token: String): Result<m_2>
    /**
     * School sign-in also takes the instance, course ID and access code, and an optional request
     * token.
     */
    suspend fun signInForSchool(
        email: String,
        password: String,
        requestToken: String?,
        instance: String,
        courseId: String,
        accessCode: String
    ): Result<SignInForSchoolResponse>
    suspend fun getSchoolsInfo(): Result<SchoolsInfoResponse>
    /**
     * Stores the given JWT as the access token.
     */
    suspend fun saveAccessToken(jwt: String)
    suspend fun signOut()
    /**
     * Returns the expiry of the stored access token.
     */
    fun getTokenExpiration(): Long
}
