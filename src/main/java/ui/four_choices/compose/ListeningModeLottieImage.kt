/*
 * Plays the listening-mode Lottie animation once, centred in the enclosing Box as a 160dp square.
 * A tap on it calls onClickQuestionText, with no ripple shown.
 */
package ui.four_choices.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import link.prirovex.mikanandroid.TestResultItem

@Composable
internal fun BoxScope.ListeningModeLottieImage(onClickQuestionText: () -> Unit) {
    // The composition loads from a raw resource and stays null until loading finishes.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(TestResultItem.listeningModeAnimation))
    // With iterations = 1, progress runs from 0 to 1 a single time and then stays on the last
    // frame.
    val progress by animateLottieCompositionAsState(composition = composition, isPlaying = true, iterations = 1)

    // Setting the height before aspectRatio(1f) makes the width 160dp too. align is only reachable
    // through the BoxScope receiver.
    val imageModifier = Modifier
        .height(160.dp)
        .align(alignment = Alignment.Center)
        .aspectRatio(1f)
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = { onClickQuestionText() }
        )
    // The remembered composition and animated progress are handed to LottieAnimation with the
    // sizing and click modifier built above.
    LottieAnimation(
        composition = composition,
        progress = progress,
        modifier = imageModifier
    )
}
