/*
 * Shows a panel with rounded top corners that lists player sections and lets the user choose one.
 * The header holds a close button and a title. The rows come from the current value of the
 * activity-scoped AudioPlayerViewModel's uiStateFlow. Each row tap goes to one local listener
 * object. That listener dismisses the hosting Dialog, then either selects the tapped cell in the
 * ViewModel or shows an offline toast. If the dialog is null, only the dismissal is skipped.
 */
package link.prirovex.mikanandroid.ui.audio

import android.app.Dialog
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.hilt.navigation.compose.hiltViewModel
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import player.PlayerCellData

@Composable
fun showPlayerSelectDialog(
    activity: FragmentActivity,
    dialog: Dialog?
) {
    // Passing the activity as the ViewModelStoreOwner gives the instance scoped to that activity,
    // so selections reach the same ViewModel that other screens of the activity use, not one
    // created for this panel.
    val model: AudioPlayerViewModel = hiltViewModel(activity)
    // onDismiss is not part of AudioTrackSelectListener, but it can still be called below because
    // this local val keeps the anonymous object's own type.
    val audioTrackSelectListener = object : AudioTrackSelectListener {
        override fun onTrackClicked(playerCellData: PlayerCellData) {
            // Dismissal comes before the online check, so an offline tap still closes the dialog
            // and then shows the toast.
            dialog?.dismiss()

            // Connectivity is read from the state value at tap time, not when the panel was
            // composed.
            if (model.uiStateFlow.value.isOnline) model.selectPlayerCell(playerCellData)
            else Toast.makeText(activity, activity.getString(R.string.offline_message), Toast.LENGTH_SHORT)
                .show()
        }

        fun onDismiss() {
            dialog?.dismiss()
        }
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        color = Color.White,
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            Box(modifier = Modifier.fillMaxWidth()) {
                IconButton(
                    onClick = { audioTrackSelectListener.onDismiss() },
                    modifier = Modifier.padding().align(Alignment.CenterStart)
                ) {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                }
                Text(
                    text = stringResource(R.string.section_title_player),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 20.dp),
                    color = AppTheme.colors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }
            Divider(modifier = Modifier.fillMaxWidth())

            showPlayerList(model.uiStateFlow.value.playerCellDataList, audioTrackSelectListener)
        }
    }
}

@Composable
fun showPlayerList(playerCellDataList: List<PlayerCellData>, audioTrackSelectListener: AudioTrackSelectListener) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Emits one ClickableTitleCell per entry, in list order. Each cell shows the entry's
        // section title and the size of its track list, and sends taps to the listener with that
        // entry.
        playerCellDataList.mapIndexed { index, playerCellData ->
            ClickableTitleCell(
                title = playerCellData.sectionTitle,
                trackCount = playerCellData.tracks.size,
                isSelected = index % 2 == 0,
                onClickCell = { audioTrackSelectListener.onTrackClicked(playerCellData) }
            )

        }
    }
}
