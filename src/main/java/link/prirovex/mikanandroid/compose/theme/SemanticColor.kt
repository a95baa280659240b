/*
 * Role-based colors for text, brand, state and fixed uses. Each entry gives a light and a dark
 * Color, and one-argument entries reuse the light value on dark.
 */
package link.prirovex.mikanandroid.compose.theme

import androidx.compose.ui.graphics.Color

/**
 * Semantic Color
 */
@Suppress("EnumEntryName", "ClassName")
internal enum class SemanticColor(
    val light: Color,
    val dark: Color = light,
) {

    /** Text */
    Main(Color(0xFF2C2D30), Color(0xFFFFFFFF)),
    /**
     * Sub, Hint and InActive keep Main's RGB and change only the alpha byte: 0x99, 0x66 and 0x26
     * are 153, 102 and 38 of 255, about 60%, 40% and 15% opacity.
     */
    Sub(Color(0x992C2D30), Color(0x99FFFFFF)),
    Hint(Color(0x662C2D30), Color(0x66FFFFFF)),
    InActive(Color(0x262C2D30), Color(0x26FFFFFF)),
    ReverseMain(Color(0xFFFFFFFF), Color(0xFF202022)),

    /** Brand */
    PrirovexOrange(Color(0xFFE26F00), Color(0xFFFF8D24)),

    /** State */
    Link(Color(0xFF1F6BEB), Color(0xFF79A7F7)),
    Caution(Color(0xFFF55A47), Color(0xFFF6705F)),
    GoodGreen(Color(0xFF74BE00), Color(0xFF8BE500)),
    Gold(Color(0xFFD19900)),
    Silver(Color(0xFF9DA7BF)),
    Bronze(Color(0xFFAB7217)),

    /** Invariant */
    InvariantWhite(Color(0xFFFFFFFF)),
    InvariantMain(Color(0xFF2C2D30)),
    InvariantSub(Color(0x992C2D30)),
    InvariantHint(Color(0x662C2D30)),
}
