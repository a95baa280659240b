/*
 * Shows a full-width countdown that ticks from 3 to 1 inside a drawn ring, with a message below,
 * then switches to a large start text. A coroutine started once on first composition drives the
 * steps: it writes each value into a remembered state, asks the caller to play a sound for it,
 * waits a second, and finally reports completion through onFinishCountDown. The layout reads that
 * state back and picks between the ring view and the start view by comparing it to the localized
 * start string.
 */
package app.countdown

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.unit.dpToSp
import kotlinx.coroutines.delay
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.SoundIds
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun CountDown(
  text: String = "",
  isSuccess: Boolean = false,
  onFinishCountDown: () -> Unit,
  onPlaySoundEffect: (Int) -> Unit,
) {
  // Seeded from text only on first composition; later changes to text do not reset the displayed
  // value.
  val count = remember { mutableStateOf(text) }
  val startText = stringResource(ResourceIds.countDownStart)
  // Layout switch: true only while the shown value equals the localized start string.
  val isStartCount = count.value == startText

  LaunchedEffect(Unit) {
    // Shows 3, 2, 1 and then the start text, one step per second.
    (3 downTo 0).forEach {
      count.value = if (it == 0) startText else it.toString()
      // Step 0 plays the start sound, and steps 3 to 1 play the tick sound.
      onPlaySoundEffect(if (it == 0) SoundIds.countDownStart else SoundIds.countDownTick)
      // The wait also follows step 0, so completion comes about four seconds after launch.
      delay(1000L)
    }
    onFinishCountDown()
  }

  val color = AppTheme.colors.accent

  Box(
    modifier = Modifier.fillMaxWidth(),
    contentAlignment = Alignment.Center,
  ) {
    if (isStartCount) {
      Text(
        text = startText,
        color = color,
        fontSize = dpToSp(100.dp),
        fontWeight = FontWeight.Bold,
      )
    } else {
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
          contentAlignment = Alignment.Center,
        ) {
          Canvas(modifier = Modifier.size(140.dp)) {
            drawCircle(
              color = color,
              style = Stroke(width = 30F),
            )
          }
          Text(
            text = count.value,
            modifier = Modifier.offset(y = (-4).dp),
            color = color,
            fontSize = dpToSp(100.dp),
            fontWeight = FontWeight.Bold,
          )
        }
        Spacer(modifier = Modifier.size(48.dp))
        Text(
          text = stringResource(
            if (isSuccess) ResourceIds.countDownMessageSuccess else ResourceIds.countDownMessage
          ),
          modifier = Modifier.padding(horizontal = 16.dp),
          color = AppTheme.colors.subText,
          fontSize = dpToSp(16.dp),
          fontWeight = FontWeight.Medium,
          textAlign = TextAlign.Center,
        )
      }
    }
  }
}
