/*
 * Fully transparent gradient endpoints (alpha 0x00) whose RGB matches the AccentColor Main and
 * BadBlue10 backgrounds in each theme.
 */
package link.prirovex.mikanandroid.compose.theme

import androidx.compose.ui.graphics.Color

@Suppress("EnumEntryName", "ClassName")
internal enum class GradationColor(
    val light: Color,
    val dark: Color = light,
) {
    GradationTransparent0Main(Color(0x00FFFFFF), Color(0x00202022)),
    GradationTransparent0Blue(Color(0x00E6F2FF), Color(0x00202022)),
}
