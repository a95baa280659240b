/*
 * Shows a bottom-sheet review summary: while isLoading is true, only a centred progress spinner
 * fills the sheet. Otherwise a scrollable column stacks a header, a memory chart of the totals,
 * the time text, three selectable level cards and a help item. Card taps pass through local
 * forwarders to onCardClick, the help item calls onHelpClick, and a start button drawn over the
 * bottom of the column calls goTo. The caller owns all state: the selection and the counts arrive
 * as parameters and change only when the caller recomposes with new values.
 */
package app.practice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.book.ui.PulsatingPrirovexOrangeDefaultButtonComposable as PulsatingOrangeDefaultButton
import app.layout.bottomSheetBackground
import app.model.RememberLevel
import app.ui.button.PrirovexConvexButton as ConvexButton
import app.ui.components.IconLabelItem
import app.ui.components.MemoryStatusChart
import components.SheetHeader
import app.ui.components.drawStudyCard
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * Every parameter has a default, so the dialog can be called with no arguments; then the chart
 * total is 1, all counts are zero and the UNLEARN card is highlighted.
 */
@Composable
fun ReviewDialog(
    totalNum: Int = 1,
    totalTimeStr: String = "",
    totalNotRemember: Int = 0,
    totalPassed: Int = 0,
    totalOmakase: Int = 0,
    selectedLevel: RememberLevel = RememberLevel.UNLEARN,
    usePrirovexButtons: Boolean = false,
    isLoading: Boolean = false,
    goTo: () -> Unit = {},
    onCardClick: (RememberLevel) -> Unit = {},
    onHelpClick: () -> Unit = {}
) {
    // Each forwarder ignores the level the card passes in and reports its own fixed level, so
    // onCardClick receives UNLEARN, NOT_REMEMBER or OMAKASE according to which card was tapped.
    fun forwardUnlearn(it: RememberLevel) {
        onCardClick(RememberLevel.UNLEARN)
    }

    fun forwardNotRemember(it: RememberLevel) {
        onCardClick(RememberLevel.NOT_REMEMBER)
    }

    fun forwardOmakase(it: RememberLevel) {
        onCardClick(RememberLevel.OMAKASE)
    }

    Box {
        if (isLoading) {
            // Uses the same full width, 95% height and sheet background as the content column, so
            // the sheet keeps its size when loading ends.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.95f)
                    .bottomSheetBackground(AppFonts.getLocalTheme().sheetBackground),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = AppFonts.getLocalTheme().progressIndicator)
            }
            // Because Box is inline, this return leaves ReviewDialog itself, so neither the
            // content column nor the start button is composed while loading.
            return
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.95f)
                .verticalScroll(rememberScrollState())
                .bottomSheetBackground(AppFonts.getLocalTheme().sheetBackground),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            Spacer(modifier = Modifier.size(8.dp))
            SheetHeader()
            Spacer(modifier = Modifier.size(32.dp))
            Box(modifier = Modifier.fillMaxWidth()) {
                // The chart receives totalNum separately from the three counts; its remember slice
                // comes from totalPassed and its unLearned slice from totalOmakase.
                MemoryStatusChart(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(120.dp),
                    total = totalNum,
                    notRemember = totalNotRemember,
                    remember = totalPassed,
                    unLearned = totalOmakase
                )
            }
            Spacer(modifier = Modifier.size(16.dp))
            Text(
                text = totalTimeStr,
                modifier = Modifier.fillMaxWidth(),
                color = AppFonts.getLocalTheme().textSecondary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.size(16.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {

                Spacer(modifier = Modifier.size(16.dp))
                // A card is highlighted when selectedLevel equals its level, so at most one of the
                // three is highlighted at a time; this card's count is totalOmakase, the same
                // value the chart uses for its unlearned slice.
                drawStudyCard(
                    selectedLevel == RememberLevel.UNLEARN,
                    totalOmakase,
                    RememberLevel.UNLEARN,
                    showIcon = true,
                    onStatus = ::forwardUnlearn
                )
                Spacer(modifier = Modifier.size(8.dp))
                // The count shown here is totalNotRemember, matching the chart's not-remember value.
                drawStudyCard(
                    selectedLevel == RememberLevel.NOT_REMEMBER,
                    totalNotRemember,
                    RememberLevel.NOT_REMEMBER,
                    showIcon = true,
                    onStatus = ::forwardNotRemember
                )
                Spacer(modifier = Modifier.size(8.dp))
                // This card shows the sum of the three counts rather than totalNum; for example, 3
                // not remembered, 5 passed and 2 omakase display 10.
                drawStudyCard(
                    selectedLevel == RememberLevel.OMAKASE,
                    totalNotRemember + totalPassed + totalOmakase,
                    RememberLevel.OMAKASE,
                    showIcon = true,
                    onStatus = ::forwardOmakase
                )
                Spacer(modifier = Modifier.size(16.dp))

            }
            Spacer(modifier = Modifier.size(16.dp))
            IconLabelItem(
                stringResource(ResourceIds.helpLabel),
                DrawableIds.helpIcon,
                onClick = onHelpClick
            )
            // The tall spacer ends the scroll content with empty room, so the last items can
            // scroll up past the start button drawn over the sheet's bottom edge.
            Spacer(modifier = Modifier.size(92.dp))
        }
        // Either button sits in the outer Box on top of the column, pinned to the bottom centre.
        if (usePrirovexButtons)
            // With usePrirovexButtons the convex button fills the width inside 8 dp of padding;
            // otherwise the pulsating button is wrapped in a Box so that it can be aligned to the
            // bottom centre.
            ConvexButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .align(Alignment.BottomCenter),
                text = stringResource(ResourceIds.startLabel),
                onClick = goTo
            )
        else
            Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                PulsatingOrangeDefaultButton(text = stringResource(ResourceIds.startLabel), onClick = goTo)
            }
    }
}
