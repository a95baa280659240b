/*
 * Draws a rounded skill-progress card for a study menu, in two variants. Each variant shows a
 * SwitchRow header with the state's label, then a 20dp gap, then a row of ItemBadge entries that
 * scrolls sideways. Each badge takes the item's progress, status and category, and is dimmed when
 * done() returns true. StudyMenu adds four fixed locked badges after the state's items.
 * StudyMenuWithAction shows only the state's items and passes a click callback to the header.
 */
package app.mission

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.model.SkillCategoryType
import app.personalize2.ProgressStatus
import app.personalize3.StudyMenuItem
import app.personalize3.StudyMenuState
import app.personalize3.SkillCategory
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun StudyMenu(
    modifier: Modifier = Modifier,
    state: StudyMenuState = StudyMenuState()
) {
    // Locked placeholder skills shown after the state's own items
    val list = remember {
        // remember has no keys here, so these four items are built once for each composition
        // instance and reused on every recomposition; they never change with the state that is
        // passed in.
        listOf(
            StudyMenuItem(
                SkillCategory(type = SkillCategoryType.VOCABULARY, name = "単語"),
                ProgressStatus.LOCK,
                progress = 0f
            ),
            StudyMenuItem(
                SkillCategory(type = SkillCategoryType.GRAMMAR, name = "文法"),
                ProgressStatus.LOCK,
                progress = 0f
            ),
            StudyMenuItem(
                SkillCategory(type = SkillCategoryType.LISTENING, name = "リスニング"),
                ProgressStatus.LOCK,
                progress = 0f
            ),
            StudyMenuItem(
                SkillCategory(type = SkillCategoryType.READING, name = "リーディング"),
                ProgressStatus.LOCK,
                progress = 0f
            )
        )
    }
    // The padding comes after background in the chain, so the colour fills the whole rounded shape
    // and only the content is inset, with 8dp at the start and 16dp at the end.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = AppFonts.localTheme.backgroundColor(),
                shape = RoundedCornerShape(12.dp)
            )
            .padding(start = 8.dp, top = 20.dp, end = 16.dp, bottom = 24.dp)
    ) {
        Column(
            verticalArrangement = Arrangement.Top
        ) {
            SwitchRow(
                text = state.label()
            )
            Spacer(modifier = Modifier.height(20.dp))
            // horizontalScroll lets the badges run past the card width, and rememberScrollState
            // keeps the scroll offset across recompositions instead of resetting it to the start.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The state's own items come first in the row; if state.items() is empty, only the
                // four locked badges appear.
                state.items().forEach {
                    ItemBadge(
                        progress = it.progress(),
                        status = it.status(),
                        dimmed = it.done(),
                        skillCategory = it.category()
                    )
                }
                // This always adds exactly four badges, each locked with progress 0, whatever the
                // state holds.
                list.forEach {
                    ItemBadge(
                        progress = it.progress(),
                        status = it.status(),
                        dimmed = it.done(),
                        skillCategory = it.category()
                    )
                }
            }
        }
    }
}

/**
 * Uses the same card layout as StudyMenu without the locked badges; the default action does
 * nothing, so the header only reacts to a click when a caller supplies one.
 */
@Composable
fun StudyMenuWithAction(
    modifier: Modifier = Modifier,
    state: StudyMenuState = StudyMenuState(),
    action: () -> Unit = {}
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = AppFonts.localTheme.backgroundColor(),
                shape = RoundedCornerShape(12.dp)
            )
            .padding(start = 8.dp, top = 20.dp, end = 16.dp, bottom = 24.dp)
    ) {
        Column(
            verticalArrangement = Arrangement.Top
        ) {
            // This is the only difference in the header between the two variants: the action is
            // forwarded as the SwitchRow click handler.
            SwitchRow(
                text = state.label(),
                onClick = action
            )
            Spacer(modifier = Modifier.height(20.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // If state.items() is empty, the row has no badges, but the header and the spacer
                // are still drawn.
                state.items().forEach {
                    ItemBadge(
                        progress = it.progress(),
                        status = it.status(),
                        dimmed = it.done(),
                        skillCategory = it.category()
                    )
                }
            }
        }
    }
}
