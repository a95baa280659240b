/*
 * Shows a rounded card that asks the user to allow notifications, with a title, a looping Lottie
 * animation and one button stacked in a centered column. The composable only reports events. It
 * calls onShown once, when it first enters composition, and passes the button click to
 * onPermissionRequest, so the caller must run the actual permission request. The animation is
 * loaded from a raw resource and does not draw until that load has finished.
 */
package app.compose.permission

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.button.PrirovexConvexButton
import app.resources.R
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import link.prirovex.mikanandroid.compose.theme.surfaceBackground
import link.prirovex.mikanandroid.compose.theme.textPrimary

@Composable
fun NotificationRationaleDialogComposable(
  onPermissionRequest: () -> Unit,
  onShown: () -> Unit = { },
) {
  // The composition result is remembered across recompositions, and reading it through the
  // delegate below gives null until the raw resource has been parsed.
  val rationaleState =
    rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.notification_rationale_animation))

  val rationale by rationaleState
  // Progress keeps looping from 0 to 1 for as long as the dialog stays composed, because
  // iterations is IterateForever and isPlaying is never false.
  val progress by
    animateLottieCompositionAsState(
      composition = rationale,
      isPlaying = true,
      iterations = LottieConstants.IterateForever
    )

  // 表示されたことを宣言
  LaunchedEffect(Unit, block = {
    onShown()
  })

  // The outer padding is uneven, with 54 dp on top and 32 dp at the bottom, and the card fills the
  // width less 16 dp on each side.
  Surface(
    modifier = Modifier
      .fillMaxWidth()
      .padding(
        start = 16.dp,
        top = 54.dp,
        end = 16.dp,
        bottom = 32.dp
      ),
    shape = RoundedCornerShape(8.dp),
    color = surfaceBackground()) {
    Column(
      modifier = Modifier
        .fillMaxWidth(),
      horizontalAlignment = Alignment.CenterHorizontally) {
      Spacer(modifier = Modifier.height(32.dp))
      Text(
        text = stringResource(id = R.string.notification_rationale_title),
        modifier = Modifier.padding(start = 24.dp, end = 24.dp),
        color = textPrimary(),
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        lineHeight = 28.sp
      )
      Spacer(modifier = Modifier.height(16.dp))
      // This is the same composition that drives the progress above, so the frame drawn always
      // matches the loaded animation.
      LottieAnimation(
        composition = rationaleState.value,
        progress = progress,
        modifier = Modifier
          .fillMaxWidth()
          .height(280.dp)
      )
      Spacer(modifier = Modifier.height(20.dp))
      // The click is handed straight to the caller, and nothing in this composable closes the
      // dialog or checks whether permission was granted.
      PrirovexConvexButton(
        text = stringResource(id = R.string.notification_rationale_button),
        modifier = Modifier
          .fillMaxWidth()
          .padding(horizontal = 16.dp),
        onClick = onPermissionRequest
      )
      Spacer(modifier = Modifier.height(24.dp))
    }
  }
}
