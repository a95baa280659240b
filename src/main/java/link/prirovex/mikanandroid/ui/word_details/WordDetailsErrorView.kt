/*
 * Draws a centred error view whose only interaction is a retry button that hands its click
 * straight to the caller's callback. RetryErrorContentEntry passes that same callback on to
 * RetryErrorContent unchanged, so both take one parameter and neither keeps state. The texts and
 * the image come from Android resources and the colours from the theme. The button's inner content
 * is the shared lambda WordDetailsButtonLambdas.lambda, so its label is not set in this file.
 */
package link.prirovex.mikanandroid.ui.word_details

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.mikan.mikanandroid.ui.word_details.WordDetailsButtonLambdas
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.errorMessageTextColor
import link.prirovex.mikanandroid.compose.theme.errorTitleTextColor
import link.prirovex.mikanandroid.compose.theme.retryButtonColor

/**
 * Error screen: title, message, image and a retry button, laid out in a column.
 */
@Composable
fun RetryErrorContent(
    retryButtonClick: () -> Unit,
) {
    // Fills the width and adds 60 top padding.
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 60.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Fixing the title at 72 dp keeps the message in the same place however many lines the
        // title wraps to, and text past that height is cut off by the default clip overflow.
        Text(
            stringResource(R.string.word_details_error_title),
            color = errorTitleTextColor,
            fontSize = 24.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.height(72.dp),
        )
        Text(
            stringResource(R.string.word_details_error_message),
            color = errorMessageTextColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
        // A null contentDescription makes accessibility services skip the image as decorative, and
        // the 24 dp padding on every side spaces it from the message and the button.
        Image(painterResource(R.drawable.word_details_error_image), contentDescription = null, modifier = Modifier.padding(24.dp))
        // The retry button uses the theme's retry colour with white content.
        Button(
            onClick = retryButtonClick,
            modifier = Modifier.size(136.dp, 48.dp),
            shape = RoundedCornerShape(40.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = retryButtonColor, contentColor = Color.White),
            content = WordDetailsButtonLambdas.lambda,
        )
    }
}

/**
 * Gives RetryErrorContent its own restart group.
 */
@Composable
fun RetryErrorContentEntry(
    retryButtonClick: () -> Unit,
) {
    // The callback goes through as is, with no wrapping or remembering.
    RetryErrorContent(retryButtonClick)
}
