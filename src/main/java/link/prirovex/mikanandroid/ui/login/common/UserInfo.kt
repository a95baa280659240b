/*
 * Holds a user's email, verification flag and linked auth providers.
 */
package link.prirovex.mikanandroid.ui.login.common

/**
 * ユーザー情報
 */
data class UserInfo(
    val emailVerification: Boolean = false,
    val providerIds: List<AuthProvider> = listOf(),
    val email: String? = null,
) {
    fun containsProvider(loginType: AuthProvider) = providerIds.contains(loginType)
}
