/*
 * Builds the body of a bottom sheet for a set of questions. It shows a drag handle, then a row
 * with one tab per question id and an answer button, then a horizontal pager whose pages each list
 * one question's sentence and its tappable choices. Page selection flows both ways: when the pager
 * settles on a page it is reported through onPageSelected, and a changed selectedPageIndex in the
 * state animates the pager to that page. Nothing here keeps selection state of its own, so
 * highlighting comes only from each entry's isSelected and changes when a new uiState arrives.
 */
package personalize.toeic.part3_and_part4

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.ChoiceCircleColor
import link.prirovex.mikanandroid.compose.theme.HandleColor
import app.toeic.part3and4.HorizontalPagerTabs

/**
 * Gives one page of the pager a full-size lazy list, with its contents filled in by
 * buildChoiceItems.
 */
@Composable
private fun ChoiceColumn(
    uiState: Choice,
    onClickChoice: (Choice, ChoiceResult) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize()
    ) {
        buildChoiceItems(
            uiState,
            onClickChoice,
        )
    }
}

/**
 * Adds items in a fixed order: a header with the sentence, then one row per entry in choices, then
 * an empty trailing item that draws nothing.
 */
private fun LazyListScope.buildChoiceItems(
    uiState: Choice,
    onClickChoice: (Choice, ChoiceResult) -> Unit,
) {
    item {
        val paddingModifier =
            Modifier.padding(horizontal = 20.dp, vertical = 12.dp)
        Text(
            text = uiState.sentence,
            modifier = Modifier.fillMaxWidth().then(paddingModifier),
            color = AppFonts.getLocalTheme().text,
            fontSize = 20.sp,
        )
    }

    // No key is given, so rows are tracked by position and each row's remembered interaction
    // source stays with its index.
    val list = uiState.choices
    items(list) { choice ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                ) {
                    // Passes both the owning Choice and the tapped entry, so the handler knows
                    // which question the entry belongs to when several pages share this callback.
                    onClickChoice(uiState, choice)
                }
                .background(
                    color = if (choice.isSelected) {
                        AppFonts.getLocalTheme().accent
                    } else {
                        Color.White
                    }
                )
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 28dp circular badge shows the label, with inverted colours when the entry is
            // selected: a primary fill with white text, otherwise ChoiceCircleColor with the
            // theme's text colour.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(
                        color = if (choice.isSelected) {
                            AppFonts.getLocalTheme().primary
                        } else {
                            ChoiceCircleColor
                        }
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The label uses 12sp for the entry flagged isLast and 16sp for the rest. So with
                // four entries where only the fourth is isLast, labels one to three are 16sp and
                // the fourth is 12sp.
                Text(
                    text = choice.label,
                    color = if (choice.isSelected) {
                        Color.White
                    } else {
                        AppFonts.getLocalTheme().text
                    },
                    fontSize = if (choice.isLast) 12.sp else 16.sp,
                )
            }
            // Fills the rest of the row's width after the badge, with 12dp on each side.
            Box(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp)
            ) {
                Text(
                    text = choice.text,
                    color = AppFonts.getLocalTheme().text,
                    fontSize = 16.sp,
                )
            }
        }
        // Drawn after every row, including the final one, and inset 36dp from the start.
        Divider(modifier = Modifier.padding(start = 36.dp))
    }

    item {}
}

/**
 * Public entry point that passes all four arguments unchanged to the private implementation.
 */
@Composable
fun BottomSheetContent(
    uiState: PersonalizeToeicPart3AndPart4QuestionUnitUiState,
    onClickChoice: (Choice, ChoiceResult) -> Unit,
    onClickAnswer: () -> Unit,
    onPageSelected: (Int) -> Unit,
) {
    ToeicPart3AndPart4BottomSheetContent(
        uiState,
        onClickChoice,
        onClickAnswer,
        onPageSelected,
    )
}

/**
 * Lays out the handle, the tab and answer row, and the pager in a column; everything after the
 * handle appears only when there are questions.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun ToeicPart3AndPart4BottomSheetContent(
    uiState: PersonalizeToeicPart3AndPart4QuestionUnitUiState,
    onClickChoice: (Choice, ChoiceResult) -> Unit,
    onClickAnswer: () -> Unit,
    onPageSelected: (Int) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The handle is a centred 32 by 4 dp bar; RoundedCornerShape(50) means 50 percent corners,
        // so both ends are fully rounded.
        Box(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(HandleColor, RoundedCornerShape(50))
            )
        }

        // With an empty question list the sheet shows only the handle, and no pager state or
        // effects are created.
        if (uiState.questions.isNotEmpty()) {
            // Starts on page 0 and lives only while this branch is composed. If questions become
            // empty and then non-empty again, a fresh state begins at page 0 again.
            val pagerState = rememberPagerState()

            // 選択ページ変更時の処理
            LaunchedEffect(pagerState) {
                // The flow emits currentPage only when no scroll is in progress and the page has
                // changed, and it emits the starting page first. So onPageSelected also runs once
                // for page 0 before any swipe.
                snapshotFlow { if (pagerState.isScrollInProgress) null else pagerState.currentPage }
                    .filterNotNull()
                    .distinctUntilChanged()
                    .collect { page ->
                        onPageSelected(page)
                    }
            }

            // The pager only scrolls when its page differs from the state's selected index.
            // Without this check, a swipe already reported through onPageSelected would start a
            // second animated scroll to the same page.
            // Keyed on selectedPageIndex, so a new index cancels any scroll still running
            // toward an older target. When the index is unchanged, recomposition does not
            // restart the effect.
            LaunchedEffect(uiState.selectedPageIndex) {
                // Example: the state selects index 2 while the pager shows page 0, so it animates
                // to 2. After a swipe to 2 has been reported and the state returns 2, the check
                // skips the scroll.
                if (pagerState.currentPage != uiState.selectedPageIndex) {
                    pagerState.animateScrollToPage(uiState.selectedPageIndex)
                }
            }

            // Both children are weighted, so the row's width is split 5 to 1.5. The tabs get about
            // 77 percent and the button box about 23 percent.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier.weight(5f)
                ) {
                    // Shares pagerState with the pager, so the highlighted tab follows the current
                    // page; titles are the question ids in order.
                    HorizontalPagerTabs(
                        pagerState = pagerState,
                        pagerTitles = uiState.getQuestionIds(),
                    )
                }
                Box(
                    modifier = Modifier.padding(vertical = 12.dp).weight(1.5f),
                    contentAlignment = Alignment.Center,
                ) {
                    // Clickable only while enableAnswer is true; when disabled, it uses the
                    // theme's disabled colour instead of primary.
                    Button(
                        onClick = onClickAnswer,
                        enabled = uiState.enableAnswer,
                        shape = CircleShape.copy(all = CornerSize(32.dp)),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = AppFonts.getLocalTheme().primary,
                            disabledBackgroundColor = AppFonts.getLocalTheme().disabled,
                        ),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    ) {
                        ButtonLabelContent()
                    }
                }
            }

            // The page count comes from getQuestionIds().size, but each page reads
            // questions[pageIndex]. Both lists must therefore have the same length and order.
            HorizontalPager(
                count = uiState.getQuestionIds().size,
                modifier = Modifier.fillMaxWidth(),
                state = pagerState,
            ) { pageIndex ->
                val question = uiState.questions[pageIndex]
                // Every page gets the same onClickChoice, and its own question tells the handler
                // which page a tap came from.
                ChoiceColumn(
                    question,
                    onClickChoice,
                )
            }
        }
    }
}
