/*
 * Screen background tints per theme; every entry shares the dark value 0xFF202022, so the entries
 * differ only on light.
 */
package link.prirovex.mikanandroid.compose.theme

import androidx.compose.ui.graphics.Color

@Suppress("EnumEntryName", "ClassName")
internal enum class AccentColor(
    val light: Color,
    val dark: Color = light,
) {
    Main(Color(0xFFFFFFFF), Color(0xFF202022)),
    Gray(Color(0xFFF4F4F6), Color(0xFF202022)),
    PrirovexOrange10(Color(0xFFFFF1E5), Color(0xFF202022)),
    BadBlue10(Color(0xFFE6F2FF), Color(0xFF202022)),
}
