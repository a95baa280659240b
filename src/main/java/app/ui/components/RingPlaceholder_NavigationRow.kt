// Ring placeholder (helper pcheck): helper pskill builds this class at the same time; the lead deletes this file at merge.
package app.ui.components

import androidx.compose.runtime.Composable

@Composable
fun NavigationRow(text: String, showsArrow: Boolean = false, onClick: () -> Unit = {}) {}
