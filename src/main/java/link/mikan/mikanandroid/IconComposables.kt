/*
 * Draws one drawable as a full-screen backdrop that MainActivity shows while it is still loading.
 */
package link.mikan.mikanandroid

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

/**
 * 画面全体に画像を表示する。
 */
@Composable
fun render() {
    // Crop scales the image until it covers the whole screen and cuts off whatever overflows, and
    // the null description leaves the image out of accessibility services.
    Image(
        painter = painterResource(R.drawable.main_loading_image),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
}
