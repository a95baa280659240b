/*
 * Builds the maintenance screen as one centered column of fixed-size text, spacing, an image and a
 * retry button. MaintenanceScreen only passes the view model's state fields and the retry callback
 * into MaintenanceInfoCard, which keeps no state of its own. Pressing the button just calls the
 * callback it was given.
 */
package link.prirovex.mikanandroid.ui.maintenance

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.SliderAccentColor as AccentColor
import link.prirovex.mikanandroid.compose.theme.PrimaryTextColor
import link.prirovex.mikanandroid.compose.theme.SecondaryTextColor
import link.prirovex.mikanandroid.ui.maintenance.MaintenanceViewModel.MaintenanceUiState
import resources.ColorResources

/**
 * Every parameter has a default, so the card can be drawn with blank end-time and uuid text and a
 * button that does nothing.
 */
@Composable
fun MaintenanceInfoCard(
    endTimeText: String = "",
    uuid: String = "",
    onClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(80.dp))

        Text(
            text = stringResource(ResourceIds.maintenanceTitle),
            fontSize = 24.sp,
            color = PrimaryTextColor,
            fontWeight = FontWeight.Bold,
        )

        Spacer(Modifier.height(12.dp))

        // The text is shown exactly as given, because the view model already formats it. Before
        // the first successful load it is empty, but the spacers around it still keep the layout
        // fixed.
        val maintenanceEndText = endTimeText

        Text(
            text = maintenanceEndText,
            fontSize = 14.sp,
            color = AccentColor,
            fontWeight = FontWeight.Bold,
        )

        Spacer(Modifier.height(14.dp))

        Text(
            text = stringResource(ResourceIds.maintenanceMessage),
            fontSize = 14.sp,
            color = SecondaryTextColor,
            textAlign = TextAlign.Center,
        )

        Spacer(Modifier.height(36.dp))

        // A null contentDescription marks the image as decorative, so accessibility services skip
        // it.
        Image(
            painter = painterResource(ColorResources.maintenanceImage),
            contentDescription = null,
            modifier = Modifier.size(width = 128.dp, height = 98.dp)
        )

        Spacer(Modifier.height(40.dp))

        // 再試行ボタン
        Button(
            onClick = onClick,
            modifier = Modifier
                .defaultMinSize(minWidth = 136.dp, minHeight = 48.dp),
            elevation = null,
            shape = RoundedCornerShape(40.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = AccentColor,
                contentColor = Color.White,
            ),
        ) {
            Text(
                text = stringResource(ResourceIds.retry),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        Spacer(Modifier.height(64.dp))

        Text(
            text = stringResource(ResourceIds.maintenanceNote),
            fontSize = 12.sp,
            color = SecondaryTextColor,
            textAlign = TextAlign.Center,
        )

        Spacer(Modifier.height(72.dp))

        // This is empty when the view model could not get an id.
        Text(
            text = uuid,
            fontSize = 10.sp,
            color = SecondaryTextColor,
        )
    }
}

/**
 * Passes state fields and the retry callback straight through to the card. The default state has
 * isMaintenance true and empty texts.
 */
@Composable
fun MaintenanceScreen(
    uiState: MaintenanceUiState = MaintenanceUiState(),
    onRetry: () -> Unit = {}
) {
    MaintenanceInfoCard(
        endTimeText = uiState.endTimeText,
        uuid = uiState.uuid,
        onClick = onRetry,
    )
}
