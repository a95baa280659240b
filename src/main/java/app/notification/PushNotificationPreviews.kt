/*
 * Exposes one composable lambda that draws the push notification drawable with a null content
 * description, so it is decorative.
 */
package app.notification

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import link.prirovex.mikanandroid.R

object PushNotificationPreviews {
    val content: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.img_push_notification),
            contentDescription = null,
        )
    }
}
