/*
 * Draws a full-width, 16dp-tall block in the theme's surface colour, used as a gap between list
 * sections.
 */
package app.quiz.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
public fun SectionDivider(modifier: Modifier = Modifier): Unit {
  // The caller's modifier is applied first, outside the background and sizing.
  Spacer(modifier = modifier.background(AppFonts.localTheme.surface).fillMaxWidth().height(16.dp))
}
