/*
 * Draws mission UI with Jetpack Compose: a plain bordered label box, a list of missions inside one
 * shared rounded and bordered container, and a single mission card. Each mission row or card shows
 * the skill category icon and name, the mission title, and a progress bar fed by totalPoint and
 * currentPoint, followed by a trailing button. The showTextButton flag chooses the button. A
 * labeled ConvexButton passes the mission to onMissionClick, while an ActionButton calls onAction
 * with no argument. The composables hold no state of their own: the caller supplies the missions
 * and callbacks, and every color is read from AppTheme.localTheme.
 */
package app.mission

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.SkillCategoryType
import app.personalize3.PersonalizeMissionCardUiState
import app.reading.PersonalizeMissionProgressBar
import app.ui.components.ActionButton
import app.ui.button.ConvexButton
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * Draws a fixed 124dp high box with bold centered text. With the default empty text it draws only
 * the bordered box.
 */
@Composable
fun ItemLabel(modifier: Modifier = Modifier, text: String = "") {
    // The background and border use the same 12dp rounded shape, so the 2dp border follows the
    // filled corners exactly.
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .fillMaxWidth()
            .height(124.dp)
            .background(
                color = AppTheme.localTheme.background,
                shape = RoundedCornerShape(12.dp)
            )
            .border(
                width = 2.dp,
                color = AppTheme.localTheme.divider,
                shape = RoundedCornerShape(12.dp)
            )
    ) {
        Text(
            text = text,
            color = AppTheme.localTheme.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 24.sp
        )
    }
}

/**
 * Shows every mission as a row in one bordered container, with dividers between rows. An empty
 * list still draws the container, but with no rows in it.
 */
@Composable
fun MissionList(
    modifier: Modifier = Modifier,
    showTextButton: Boolean = true,
    missions: List<PersonalizeMissionCardUiState> = listOf(),
    onMissionClick: (PersonalizeMissionCardUiState) -> Unit = {},
    onAction: () -> Unit = {}
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = AppTheme.localTheme.background,
                shape = RoundedCornerShape(12.dp)
            )
            .border(
                width = 2.dp,
                color = AppTheme.localTheme.divider,
                shape = RoundedCornerShape(12.dp)
            ),
    ) {
        Column {
            // The index is used only to decide whether a divider follows the row.
            missions.forEachIndexed { index, item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(top = 20.dp, bottom = 24.dp)
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(item.skillCategory.iconRes),
                                contentDescription = null,
                                modifier = Modifier.size(size = 16.dp),
                                tint = AppTheme.localTheme.textPrimary
                            )
                            Spacer(modifier = Modifier.size(size = 2.dp))
                            Text(
                                text = item.skillCategory.name,
                                color = AppTheme.localTheme.textPrimary,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 16.sp
                            )
                        }
                        Spacer(modifier = Modifier.size(size = 4.dp))
                        Text(
                            text = item.missionTitle,
                            color = AppTheme.localTheme.textSecondary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 24.sp
                        )
                        Spacer(modifier = Modifier.size(size = 12.dp))
                        // The full label is turned on only for the MOCK_EXAM category. MissionCard
                        // does not pass this argument and gets the progress bar's default.
                        PersonalizeMissionProgressBar(
                            total = item.totalPoint,
                            current = item.currentPoint,
                            showEntireLabel = item.skillCategory.type == SkillCategoryType.MOCK_EXAM
                        )
                    }
                    // Completed missions show no button
                    if (!item.isCompleted) {
                        // This spacer is inside the completion check, so completed rows lose both
                        // the gap and the button, and the text column fills the whole row.
                        Spacer(modifier = Modifier.size(size = 16.dp))

                        // The ConvexButton reports which mission was tapped. The ActionButton
                        // calls onAction with no argument, so a caller cannot tell which row it
                        // came from.
                        if (showTextButton)
                            ConvexButton(
                                modifier = Modifier.size(width = 64.dp, height = 32.dp),
                                label = stringResource(ResourceIds.missionButtonText),
                                onClick = { onMissionClick(item) },
                            )
                        else
                            ActionButton(
                                onClick = onAction,
                            )

                    }
                }

                // A divider is drawn after every row except the last. For example, with 3
                // missions, indexes 0 and 1 get a divider and index 2 does not. A single mission
                // gets none.
                if (index != missions.size - 1) {
                    Divider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp),
                        color = AppTheme.localTheme.divider,
                        thickness = 1.dp
                    )
                }
            }
        }
    }
}

/**
 * Draws one mission with the same layout as a MissionList row. It does not check isCompleted, so
 * the button is always shown, and the progress bar never gets the mock-exam label.
 */
@Composable
fun MissionCard(
    modifier: Modifier = Modifier,
    showTextButton: Boolean = true,
    card: PersonalizeMissionCardUiState = PersonalizeMissionCardUiState(),
    onMissionClick: (PersonalizeMissionCardUiState) -> Unit = {},
    onAction: () -> Unit = {}
) {

    // Here the horizontal padding is on the Box itself, because there is no divider that needs to
    // reach the edge.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = AppTheme.localTheme.background,
                shape = RoundedCornerShape(12.dp)
            )
            .border(
                width = 2.dp,
                color = AppTheme.localTheme.divider,
                shape = RoundedCornerShape(12.dp)
            )
            .padding(horizontal = 16.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 20.dp, bottom = 24.dp)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(card.skillCategory.iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(size = 16.dp),
                        tint = AppTheme.localTheme.textPrimary
                    )
                    Spacer(modifier = Modifier.size(size = 2.dp))
                    Text(
                        text = card.skillCategory.name,
                        color = AppTheme.localTheme.textPrimary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 16.sp
                    )
                }
                Spacer(modifier = Modifier.size(size = 4.dp))
                Text(
                    text = card.missionTitle,
                    color = AppTheme.localTheme.textSecondary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 24.sp
                )
                Spacer(modifier = Modifier.size(size = 12.dp))
                PersonalizeMissionProgressBar(
                    total = card.totalPoint,
                    current = card.currentPoint
                )
            }
            // This spacer is unconditional, matching the button that always follows it.
            Spacer(modifier = Modifier.size(size = 16.dp))

            // This uses the same button choice as MissionList. Only the ConvexButton passes the
            // card to the callback.
            if (showTextButton)
                ConvexButton(
                    modifier = Modifier.size(width = 64.dp, height = 32.dp),
                    label = stringResource(ResourceIds.missionButtonText),
                    onClick = { onMissionClick(card) },
                )
            else
                ActionButton(
                    onClick = onAction,
                )

        }
    }
}
