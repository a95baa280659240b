/*
 * Built without arguments, an instance has empty strings, a question count of -1 and isLogin
 * false.
 */
package link.prirovex.mikanandroid.ui.login.common

data class AccountInfo(
    val nickname: String = "",
    val signUpDate: String = "",
    val studyDays: String = "",
    val totalStudyTime: String = "",
    val totalStudyQuestion: Int = -1,
    val isLogin: Boolean = false
)
