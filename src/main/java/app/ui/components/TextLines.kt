/*
 * Places each non-empty string from lines as a TagLabel in a FlowRow, passing 8.dp for both
 * spacings; empty strings are skipped.
 */
package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.ui.components.FlowRow as FlowLayout

@Composable
fun TextLines(lines: List<String> = emptyList()) {
	FlowLayout(8.dp, 8.dp) {
		val iterator = lines.iterator()
		while (iterator.hasNext()) {
			val line = iterator.next()
			if (line.length > 0) {
				TagLabel(text = line)
			}
		}
	}
}
