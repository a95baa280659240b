/*
 * Lists login and account states. Only GOOGLE and MAIL set a provider id; every other constant
 * keeps the empty default.
 */
package link.prirovex.mikanandroid.ui.login.common

enum class AuthProvider(val providerId: String = "") {
    GOOGLE(providerId = "google.com"),
    MAIL(providerId = "password"),
    MAIL_RE_AUTHENTICATE,
    MAIL_VERIFICATION,
    MAIL_RE_VERIFICATION,
    MAIL_UPDATE,
    MAIL_UPDATED,
    FOR_SCHOOL,
    SIGN_OUT,
    NO_LOGIN,
    OFFLINE,
    INVALID,
    ALREADY_LINKED,
    UNLINK;

    companion object {
        /**
         * Matches by exact string equality and returns the first match in declaration order, or
         * null if none matches. For example, "google.com" gives GOOGLE.
         */
        fun findByProviderId(providerId: String) =
            AuthProvider.values().find { it.providerId == providerId }
    }
}
