/*
 * Shows a reaction sticker as a fixed-size image by mapping each ReactionType value to a drawable
 * resource id through toStickerResId. StickerImage looks the id up on every composition and loads
 * it with painterResource. It then sizes the image to the given DpSize, which is 60 by 60 dp by
 * default.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import reaction.ReactionType
import res.ColorResources

@Composable
fun StickerImage(
    modifier: Modifier = Modifier,
    mukeoImage: ReactionType,
    size: DpSize = DpSize(60.dp, 60.dp)
) {
    // The caller's modifier comes first and size is chained after it, so a size already set by the
    // caller takes precedence over the size argument. Image uses Fit scaling by default, so a
    // non-square drawable is fitted inside that box and centered rather than cropped, and the null
    // content description marks it as decorative.
    Image(
        painter = painterResource(mukeoImage.toStickerResId()),
        contentDescription = null,
        modifier = modifier.size(size)
    )
}

/**
 * The when has no else branch, so it must name every ReactionType value, and adding a value
 * without a sticker here stops the build. This differs from the else fallbacks in ModeSelector,
 * which quietly show a blank chip for an unmapped level.
 */
fun ReactionType.toStickerResId(): Int {
    return when (this) {
        ReactionType.SMILE -> ColorResources.sticker_smile
        ReactionType.GLAD -> ColorResources.sticker_glad
        ReactionType.SUNGLASSES -> ColorResources.sticker_sunglasses
        ReactionType.FIGHT -> ColorResources.sticker_fight
        ReactionType.FIGHT_ON_TIME -> ColorResources.sticker_fight_on_time
        ReactionType.HIDE -> ColorResources.sticker_hide
        ReactionType.SPARKLES -> ColorResources.sticker_sparkles
        ReactionType.HEART -> ColorResources.sticker_heart
        ReactionType.WINK -> ColorResources.sticker_wink
        ReactionType.WINK_SWAY -> ColorResources.sticker_wink_sway
        ReactionType.AWARENESS_RIGHT -> ColorResources.sticker_awareness_right
        ReactionType.AWARENESS_LEFT -> ColorResources.sticker_awareness_left
        ReactionType.IMPRESSED -> ColorResources.sticker_impressed
        ReactionType.YABAI -> ColorResources.sticker_yabai
        ReactionType.HAPPY -> ColorResources.sticker_happy
        ReactionType.NETWORK -> ColorResources.sticker_network
        ReactionType.SORRY -> ColorResources.sticker_sorry
        ReactionType.SQUEEZE_EYES_AND_SORRY -> ColorResources.sticker_squeeze_eyes_and_sorry
        ReactionType.SHOCKED -> ColorResources.sticker_shocked
        ReactionType.SLEEP -> ColorResources.sticker_sleep
        ReactionType.SPOONY -> ColorResources.sticker_spoony
        ReactionType.EXCITEMENT_KIRA -> ColorResources.sticker_excitement_kira
        ReactionType.KIRA_KIRA -> ColorResources.sticker_kira_kira
        ReactionType.WINK_WITHOUT_SWAY -> ColorResources.sticker_wink_without_sway
        ReactionType.WINK_KIRA -> ColorResources.sticker_wink_kira
        ReactionType.SURPRISE -> ColorResources.sticker_surprise
        ReactionType.SLEEPY -> ColorResources.sticker_sleepy
        ReactionType.SPOONY_KIRA -> ColorResources.sticker_spoony_kira
        ReactionType.CUTE_EYE -> ColorResources.sticker_cute_eye
        ReactionType.FIGHT_NO_PAPER -> ColorResources.sticker_fight_no_paper
        ReactionType.GOAL_LANDSCAPE -> ColorResources.sticker_goal_landscape
        ReactionType.CHEER_LANDSCAPE -> ColorResources.sticker_cheer_landscape
        ReactionType.SUNGLASSES_LANDSCAPE -> ColorResources.sticker_sunglasses_landscape
        ReactionType.KIRA_LANDSCAPE -> ColorResources.sticker_kira_landscape
    }
}
