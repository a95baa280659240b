/*
 * Draws the offline-data card: a decorative image, a title, a date line, a message and two stacked
 * full-width buttons inside a rounded surface. It holds no state of its own and reads only
 * isRetryFailed and failedDate from the UI state. Taps go to the two callbacks, with Retry calling
 * onClickPositiveButton and Close calling onDismissDialogDismiss. InfoDialogFragment supplies the
 * state from its view model and wires the callbacks to retry or dismiss.
 */
package link.prirovex.mikanandroid.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.button.ButtonStyle
import app.ui.button.PrirovexConvexButton as MikanConvexButton
import app.resources.R
import link.prirovex.mikanandroid.compose.theme.BodyTextColor
import link.prirovex.mikanandroid.compose.theme.DialogBackgroundColor
import link.prirovex.mikanandroid.compose.theme.TitleTextColor
import link.prirovex.mikanandroid.ui.LearnDataOfflineViewModel.LearnDataOfflineAlertDialogUiState

/**
 * state defaults to a freshly constructed UI state, so the composable can be called without a view
 * model, for example in previews.
 */
@Composable
fun ConfirmDialog(
  state: LearnDataOfflineAlertDialogUiState = LearnDataOfflineAlertDialogUiState(),
  onClickPositiveButton: () -> Unit,
  onDismissDialogDismiss: () -> Unit,
) {
  // The 54dp top inset leaves room above the card, and the 16dp side insets keep it off the sheet
  // edges.
  Surface(
    modifier = Modifier
      .fillMaxWidth()
      .padding(start = 16.dp, top = 54.dp, end = 16.dp, bottom = 32.dp),
    shape = RoundedCornerShape(8.dp),
    color = DialogBackgroundColor,
  ) {
    Column(
      modifier = Modifier.fillMaxWidth(),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // A null contentDescription marks the image as decorative, so accessibility services skip
      // it.
      Image(
        painter = painterResource(R.drawable.learn_data_offline),
        contentDescription = null,
        modifier = Modifier.padding(top = 32.dp),
        contentScale = ContentScale.Fit
      )
      Spacer(modifier = Modifier.height(12.dp))
      Text(
        text = if (state.isRetryFailed) {
          stringResource(R.string.learn_data_offline_retry_failed_title)
        } else {
          stringResource(R.string.learn_data_offline_title)
        },
        modifier = Modifier.padding(start = 24.dp, end = 24.dp),
        color = TitleTextColor,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        lineHeight = 28.sp
      )
      Spacer(modifier = Modifier.height(8.dp))
      // failedDate is shown as given, with no formatting here and no horizontal padding, unlike
      // the other two texts.
      Text(
        text = state.failedDate,
        color = BodyTextColor,
        fontSize = 12.sp,
        textAlign = TextAlign.Center
      )
      Spacer(modifier = Modifier.height(12.dp))
      Text(
        text = stringResource(R.string.learn_data_offline_message),
        modifier = Modifier.padding(start = 24.dp, end = 24.dp),
        color = BodyTextColor,
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
        lineHeight = 20.sp
      )
      Spacer(modifier = Modifier.height(20.dp))
      // Each tap calls onClickPositiveButton; any network check happens in the caller, not here.
      MikanConvexButton(
        modifier = Modifier
          .fillMaxWidth()
          .padding(horizontal = 16.dp),
        text = stringResource(R.string.retry),
        onClick = { onClickPositiveButton() }
      )
      Spacer(modifier = Modifier.height(16.dp))
      // The secondary style sets Close apart from Retry, and its callback is where the fragment
      // dismisses the dialog and then runs onClickClose.
      MikanConvexButton(
        modifier = Modifier
          .fillMaxWidth()
          .padding(horizontal = 16.dp),
        text = stringResource(R.string.close),
        buttonType = ButtonStyle.Secondary,
        onClick = { onDismissDialogDismiss() }
      )
      Spacer(modifier = Modifier.height(24.dp))
    }
  }
}
