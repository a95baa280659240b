/*
 * Renders a full-width screen for choosing when explanations are shown: a header with a back
 * button and a centred title, then a rounded card with one SettingSwitch row per
 * ExplanationDisplayMode. It holds no state of its own. The caller passes the current mode, and a
 * change on any row calls onModeChange with that row's mode through one of the private select
 * helpers. The caller must pass the new mode back in as mode for the checked row to move.
 */
package app.brabebex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ixsanex.log.ExplanationDisplayMode
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.ui.setting.SettingSwitch

/**
 * Every parameter has a default, so a call with no arguments shows ALL as checked and ignores
 * clicks.
 */
@Composable
public fun ModeSelector(
    mode: ExplanationDisplayMode = ExplanationDisplayMode.ALL,
    onBackClick: () -> Unit = {},
    onModeChange: (mode: ExplanationDisplayMode) -> Unit = {}
) {
  Column(
    modifier = Modifier.fillMaxWidth().background(AppFonts.localTheme.background),
  ) {
    // Box children overlap, so the title is drawn centred over the whole header row and stays
    // centred whatever the back button's width.
    Box(
      modifier = Modifier.fillMaxWidth().background(AppFonts.localTheme.surface),
      contentAlignment = Alignment.Center
    ) {
      Row(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
      ) {
        IconButton(
          onClick = onBackClick
        ) {
          Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
        }
        // Takes the row width left after the button, which keeps the button at the start edge.
        Spacer(modifier = Modifier.fillMaxWidth())
      }
      Text(
        text = stringResource(ResourceIds.auto_show_description),
        color = AppFonts.localTheme.primary,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
      )
    }
    Divider(color = Color(0x1F000000))
    Spacer(modifier = Modifier.height(20.dp))
    Row(
      modifier = Modifier.fillMaxWidth()
        .padding(start = 20.dp, end = 20.dp)
    ) {
      Column(
        modifier = Modifier.fillMaxWidth()
          .background(AppFonts.localTheme.surface, RoundedCornerShape(8.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        // Each row compares keys with the current mode, so one of the three values checks exactly
        // one row; for example, ONLY_MISTAKE leaves this row and the NOT_SHOW row unchecked. The
        // lambda ignores the Boolean it receives, so any change on this switch reports ALL,
        // including turning it off while it is checked.
        SettingSwitch(
          text = stringResource(ResourceIds.auto_show_description_all),
          checked = mode.key == ExplanationDisplayMode.ALL.key,
          onCheckedChange = { selectAll(onModeChange) }
        )
        Divider(modifier = Modifier.fillMaxWidth().padding(start = 16.dp))
        SettingSwitch(
          text = stringResource(ResourceIds.auto_show_description_only_mistake),
          checked = mode.key == ExplanationDisplayMode.ONLY_MISTAKE.key,
          onCheckedChange = { selectOnlyMistake(onModeChange) }
        )
        Divider(modifier = Modifier.fillMaxWidth().padding(start = 16.dp))
        SettingSwitch(
          text = stringResource(ResourceIds.auto_show_description_not_show),
          checked = mode.key == ExplanationDisplayMode.NOT_SHOW.key,
          onCheckedChange = { selectNotShow(onModeChange) }
        )
      }
    }
    Spacer(modifier = Modifier.height(20.dp))
  }
}

/**
 * Each of the three helpers below passes one fixed mode to onModeChange and is the only path from
 * its row to the callback.
 */
private fun selectNotShow(onModeChange: (ExplanationDisplayMode) -> Unit) {
  onModeChange(ExplanationDisplayMode.NOT_SHOW)
}

private fun selectAll(onModeChange: (ExplanationDisplayMode) -> Unit) {
  onModeChange(ExplanationDisplayMode.ALL)
}

private fun selectOnlyMistake(onModeChange: (ExplanationDisplayMode) -> Unit) {
  onModeChange(ExplanationDisplayMode.ONLY_MISTAKE)
}
