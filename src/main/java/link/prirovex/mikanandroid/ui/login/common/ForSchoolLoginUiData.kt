/*
 * Holds the class code, user id and password entered for school login. Each is empty by default.
 */
package link.prirovex.mikanandroid.ui.login.common

data class ForSchoolLoginUiData(
    val classCode: String = "",
    val userId: String = "",
    val password: String = "",
)
