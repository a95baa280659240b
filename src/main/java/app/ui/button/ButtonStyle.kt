/*
 * Button style variants; the previews walk every entry in declaration order.
 */
package app.ui.button

enum class ButtonStyle {
    Primary,
    Secondary,
    Tertiary,
    PrirovexOrangeOutlined,
    Week,
    CautionFill,
    CautionText,
    Success,
}
