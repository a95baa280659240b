/*
 * Renders a radio-style picker that shows the current task status and lets the user choose another
 * from a supplied list. The picker keeps no state of its own. The caller passes the current status
 * and receives each choice through onSelected, so the highlighted row changes only after the
 * caller recomposes with a new status. Each row is selectable as a radio button and also holds a
 * check toggle, and both paths call the same callback with that row's item.
 */
package link.prirovex.mikanandroid.ui.debug

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Icon
import androidx.compose.material.IconToggleButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import app.model.TaskStatus

/**
 * With the default arguments the list is empty, so only the headings and the current-status line
 * are drawn and there are no option rows.
 */
@Composable
fun showStatusSelector(
    status: TaskStatus = TaskStatus.NOT_STARTED,
    statuses: List<TaskStatus> = emptyList(),
    onSelected: ((TaskStatus) -> Unit) = {}
) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(
            "Kingdom migrationのstatus変更",
            color = AppTheme.colors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            "Kingdom migrationのstatusを変更できます。※\n・kingdomにするにはCOMPLTED\n・firestoreにするにはNOT_STARTED※\n\n※firestore版に戻すときのみ、変更後にアプリを再起動してください。\n※migrationが実行されるわけではないのでご注意ください",
            color = AppTheme.colors.textSecondary,
            fontSize = 12.sp
        )
        Spacer(modifier = Modifier.height(8.dp))
        Column(
            modifier = Modifier.padding(8.dp)
        ) {
            // The current status is shown in lower case while the rows show upper case, so
            // NOT_STARTED appears here as not_started and in its row as NOT_STARTED.
            Text(
                "現在のステータス: ${status.name.lowercase()}",
                color = AppTheme.colors.textPrimary
            )
            // A row counts as selected only when its item equals status. If status is absent from
            // the list, no row is marked. Duplicate entries each get their own row and are all
            // marked together.
            statuses.forEach { item ->
                val selected = status == item
                // The selectable modifier gives the whole row radio-button semantics and click
                // handling, so tapping the label also reports this item.
                Row(
                    modifier = Modifier
                        .selectable(
                            selected = selected,
                            role = Role.RadioButton,
                            onClick = {
                                onSelected(item)
                            }
                        )
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // onCheckedChange ignores the new checked value and always reports this item.
                    // Tapping an already checked icon therefore sends the same status again
                    // instead of clearing it.
                    IconToggleButton(
                        checked = status == item,
                        onCheckedChange = {
                            onSelected(item)
                        },
                        modifier = Modifier.height(24.dp)
                    ) {
                        // 選択中の項目だけアイコンの色を変える
                        val tint = if (status == item) {
                            AppTheme.colors.selectedIcon
                        } else {
                            AppTheme.colors.unselectedIcon
                        }
                        // With a null contentDescription the icon has no spoken label of its own;
                        // the row text names the option.
                        Icon(
                            painter = painterResource(R.drawable.ic_check),
                            contentDescription = null,
                            tint = tint
                        )
                    }
                    Text(
                        item.name.uppercase(),
                        modifier = Modifier.fillMaxWidth(),
                        color = AppTheme.colors.textPrimary
                    )
                }
            }
        }
    }
}
