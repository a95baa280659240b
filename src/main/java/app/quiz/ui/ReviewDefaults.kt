/*
 * Holds shared sizes, text styles and a default tween animation spec for the review screens.
 */
package app.quiz.ui

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

object ReviewDefaults {
    val headerHeight: Dp = 56.dp

    val cardMaxWidth: Dp = 360.dp

    /**
     * With includeFontPadding off, Android adds no extra font padding above and below the text,
     * and both text styles below share this setting.
     */
    val platformTextStyle = PlatformTextStyle(includeFontPadding = false)

    val textStyle = TextStyle(
        fontFamily = AppFonts.fontFamily,
        platformStyle = platformTextStyle
    )
    /** The score's digits: the number font (written from the score card's calls). */
    val numberTextStyle = TextStyle(fontFamily = AppFonts.nunitoFont, platformStyle = platformTextStyle)
    /**
     * Generic over the animated value type, so one helper serves Dp, Float or Color animations; it
     * defaults to 500 ms with FastOutSlowInEasing, and callers can override either value.
     */
    fun <T> tweenSpec(
        durationMillis: Int = 500,
        easing: Easing = FastOutSlowInEasing
    ): TweenSpec<T> =
        tween(durationMillis = durationMillis, easing = easing)
}
