// Ring placeholder (helper pcheck): helper pskill builds this class at the same time; the lead deletes this file at merge.
package app.ui.pageinfo

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun PageInfo(modifier: Modifier = Modifier, firstPage: Int = 0, pageOffset: Int = 0, totalPages: Int = 0, label: String = "") {}
