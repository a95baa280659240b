/*
 * Raw color scale for both themes. Each entry pairs a light and a dark Color, and an entry given
 * only one color uses it for both through the default dark = light. AppColors.Light and
 * AppColors.Dark read these entries by name, so changing a value here changes every alias that
 * reaches it.
 */
package link.prirovex.mikanandroid.compose.theme

import androidx.compose.ui.graphics.Color

/**
 * Base Palette Color
 */
@Suppress("EnumEntryName", "ClassName")
internal enum class BasePalette(
    val light: Color,
    val dark: Color = light,
) {

    /** Monotone */
    Monotone0(Color(0xFFFFFFFF), Color(0xFF313235)),
    Monotone4(Color(0xFFF4F4F6), Color(0xFF404145)),
    Monotone10(Color(0xFFECECEE), Color(0xFF4F5055)),
    Monotone15(Color(0xFFDEDEE0), Color(0xFF67696F)),
    Monotone30(Color(0xFFA8A9AD), Color(0xFF8D8F96)),
    Monotone60(Color(0xFF828389), Color(0xFFB5B6BA)),
    /**
     * Monotone100 reverses the scale, 0xFF2C2D30 on light and 0xFFFFFFFF on dark, so it follows
     * text rather than surfaces.
     */
    Monotone100(Color(0xFF2C2D30), Color(0xFFFFFFFF)),

    /** Caution */
    Caution10(Color(0xFFFDEEEC), Color(0xFF522424)),
    Caution100(Color(0xFFF55A47), Color(0xFFF6705F)),

    /** Green */
    GreenGood10(Color(0xFFF5FCED), Color(0xFF4C544C)),
    GreenGood50(Color(0xFFD6F4B7), Color(0xFFBAEE7D)),
    GreenGood100(Color(0xFF8ED932), Color(0xFF7ACC10)),
    GreenGreat100(Color(0xFF58C568), Color(0xFF13BD2E)),
    GreenExcellent100(Color(0xFF12A737), Color(0xFF009E28)),

    /** Bad Blue */
    BadBlue10(Color(0xFFEBF2FF), Color(0xFF3D4B64)),
    BadBlue50(Color(0xFF96BDFF), Color(0xFF2D569C)),
    BadBlue100(Color(0xFF669EFF), Color(0xFF4F8DF7)),

    /** Orange */
    PrirovexOrange10(Color(0xFFFFF1E5), Color(0xFF684E1B)),

    /** White */
    InvariantWhite100(Color(0xFFFFFFFF)),

    /** Shadow */
    ShadowOrange(Color(0xFFE26F00)),
    ShadowBlue(Color(0xFF3D84FF), Color(0xFF1064F4)),
    /**
     * ShadowCaution passes the same value twice, which gives the same result as the
     * single-argument entries around it.
     */
    ShadowCaution(Color(0xFFD42D18), Color(0xFFD42D18)),
    ShadowGold(Color(0xFFCC9900)),
    ShadowSilver(Color(0xFF7A8399)),

    /** Invariant */
    InvariantWhite20(Color(0x33FFFFFF)),
    InvariantBlack(Color(0xFF2C2D30)),
    InvariantMonotone4(Color(0xFFF4F4F6)),
    InvariantLightGray(Color(0xFFEEEEF0)),
    InvariantOrange100(Color(0xFFFF7F09)),
    InvariantOrange10(Color(0xFFFFF5ED)),
    InvariantGold(Color(0xFFE8AA00)),
    InvariantSilver(Color(0xFFA7B2CC)),
    InvariantBronze(Color(0xFFBD7E19)),

    /** Orange */
    PrirovexOrange100(Color(0xFFFF7F09), Color(0xFFFF8D24)),
}
