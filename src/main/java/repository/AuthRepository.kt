/*
 * Declares the authentication contract: session and token queries, Google, mail and school
 * sign-in, account linking and unlinking, mail verification and changes, sign-out and account
 * deletion. Most suspend functions report failure as a Result value instead of throwing. Seven
 * plain functions, including isSignedIn and getTokenExpiration, answer synchronously.
 */
package repository

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserInfo
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SchoolsInfoResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SignInForSchoolResponse
import link.prirovex.mikanandroid.ui.login.common.AuthProvider

interface AuthRepository {
    fun isSignedIn(): Boolean
    fun getAccessToken(): String
    fun getUserEmail(): String
    fun clearSession()
    fun isSchoolCodeValid(schoolCode: String): Boolean
    fun isAnonymous(): Boolean
    suspend fun setRememberMe(rememberMe: Boolean)
    suspend fun linkToGoogle(uid: String): Result<FirebaseUser?>
    suspend fun unlink(provider: AuthProvider): Result<AuthResult?>
    suspend fun isEmailRegistered(email: String): Boolean
    suspend fun loginGoogle(email: String): Result<FirebaseUser?>
    suspend fun linkToMail(email: String, password: String): Result<FirebaseUser?>
    suspend fun sendMail(userName: String, isTeacher: Boolean): Result<Void?>
    suspend fun reloadUser()
    suspend fun signOut(): Result<Unit>
    suspend fun reAuthenticate(email: String, password: String): Result<FirebaseUser?>
    suspend fun updateMail(newEmail: String): Result<Void?>
    suspend fun getLinkedProviders(): List<UserInfo>
    suspend fun sendVerifyBeforeChangeMail(email: String): Result<Void?>
    suspend fun sendEmailReVerification(displayName: String): Result<Void?>
    suspend fun deleteRemoteUser(): Result<Unit>
    /**
     * Returns Unit with no Result, so a failure can reach the caller only as a thrown exception.
     */
    suspend fun clearEmailAddress()
    suspend fun loginMail(email: String, password: String): Result<FirebaseUser?>
    /**
     * Unlike the other sign-in calls, this returns the Google Play services Task itself, so the
     * caller must await it and handle its failure.
     */
    suspend fun signInWithGoogle(activity: Activity): Task<BeginSignInResult>
    suspend fun loginForSchool(token: String): Result<FirebaseUser?>
    /**
     * The last three parameters are nullable and may be null. On success the Result holds a
     * SignInForSchoolResponse rather than a FirebaseUser.
     */
    suspend fun signInForSchool(
        email: String,
        password: String,
        requestToken: String,
        instance: String?,
        courseId: String?,
        accessCode: String?
    ): Result<SignInForSchoolResponse>
    suspend fun getSchoolsInfo(): Result<SchoolsInfoResponse>
    suspend fun saveAccessToken(jwt: String)
    suspend fun deleteAccount()
    fun getTokenExpiration(): Long
}
