/*
 * Holds the two strings UserInfoSection displays; create just forwards both to the constructor.
 */
package app.menu

class UiData(
    val nickNameText: String,
    val highSchoolText: String,
) {
    companion object {
        fun create(
            nickNameText: String,
            highSchoolText: String,
        ): UiData {
            return UiData(nickNameText, highSchoolText)
        }
    }
}
