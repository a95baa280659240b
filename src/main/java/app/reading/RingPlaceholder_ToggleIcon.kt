// Ring placeholder (helper pcheck): helper pskill builds this class at the same time; the lead deletes this file at merge.
package app.reading

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun ToggleIcon(modifier: Modifier = Modifier, checked: Boolean = true, painter: Int = 0, onCheckedChanged: (Boolean) -> Unit = {}) {}
