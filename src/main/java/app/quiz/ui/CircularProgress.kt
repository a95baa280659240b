/*
 * Plays a Lottie animation loaded from a raw resource id in an endless loop, drawn in a fixed 500
 * by 400 dp area.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * The caller's modifier is kept, and the fixed width and height are appended after it. While the
 * composition is still loading it is null, so nothing is drawn yet.
 */
@Composable
internal fun circularProgress(modifier: Modifier = Modifier, res: Int) {
    // rawリソースからCompositionを生成
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(res))
    // アニメーションを無限に繰り返し再生する
    val progress by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = true,
        iterations = LottieConstants.IterateForever,
    )
    // Progress is passed as a lambda so it is read at draw time. Crop scales the animation to fill
    // the 500 by 400 dp area and cuts off whatever overflows.
    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = modifier.width(500.dp).height(400.dp),
        contentScale = ContentScale.Crop
    )
}
