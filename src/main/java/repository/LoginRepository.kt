package repository

import com.google.firebase.auth.FirebaseUser
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SchoolsInfoResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SignInForSchoolResponse

/** The school sign-in in the form the older sign-in page calls it, on the built AuthRepository: a failure reads as null. */
class LoginRepository(private val auth: AuthRepository) {
    suspend fun signInForSchool(code: String, userId: String, password: String): SignInForSchoolResponse? =
        auth.signInForSchool(code, userId, password, null, null, null).getOrNull()

    /** Signs in with the school's custom token. */
    suspend fun registerToken(token: String): FirebaseUser? = auth.loginForSchool(token).getOrNull()

    suspend fun signOut() = auth.signOut()

    suspend fun getSchoolsInfo(): Result<SchoolsInfoResponse> = auth.getSchoolsInfo()
}
