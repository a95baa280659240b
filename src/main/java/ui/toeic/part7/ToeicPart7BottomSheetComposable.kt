/*
 * Shows a bottom sheet of questions: a drag handle, a scrollable tab row with one tab per
 * question, a finish button, and a horizontal pager whose pages each show an HTML passage above a
 * tappable list of choices. One PagerState links these parts. The tabs read its current page and
 * animate it on tap. A snapshotFlow reports every page change to the listener, and a keyed effect
 * scrolls the pager when the ui state's selectedPageIndex changes. Choice taps go to
 * listener.onAnswerSelected and the button goes to listener.onFinish, so this code keeps no answer
 * state of its own.
 */
package ui.toeic.part7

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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.compose.theme.accentColor
import link.prirovex.mikanandroid.compose.theme.disabledBackgroundColor
import link.prirovex.mikanandroid.compose.theme.dividerColor
import link.prirovex.mikanandroid.compose.theme.primaryTextColor
import link.prirovex.mikanandroid.compose.theme.secondaryTextColor
import link.prirovex.mikanandroid.compose.theme.selectedBackgroundColor
import link.prirovex.mikanandroid.compose.theme.surfaceColor
import link.prirovex.mikanandroid.compose.theme.surfaceVariantColor
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.ShowText

/**
 * Fills all the space it is given with a lazy list for one question's page, so the passage and
 * choices scroll vertically inside the pager page.
 */
@Composable
private fun LazyColumnSection(
    uiState: ToeicPart7QuestionUiState,
    listener: Part7ActionListener
) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        populateLazyColumn(uiState, listener)
    }
}

/**
 * Adds one passage item followed by one row per choice. Each handler receives the whole question
 * state with the choice, so the listener can tell which question the tap belongs to.
 */
private fun LazyListScope.populateLazyColumn(
    uiState: ToeicPart7QuestionUiState,
    listener: Part7ActionListener
) {
    item {
        HtmlView(
            Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 12.dp),
            html = uiState.sentence
        )
    }

    // The choice rows carry no explicit key, so the lazy list identifies them by position. The
    // whole row is clickable with a ripple, and it gets selectedBackgroundColor instead of white
    // while choice.selected is true.
    items(uiState.choices) { choice ->
        Row(
            Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple()
                ) { listener.onAnswerSelected(uiState, choice) }
                .background(if (choice.selected) selectedBackgroundColor else Color.White)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Circular badge for the choice label. Its colours swap with selection: white text on
            // surfaceColor when selected, and primaryTextColor on surfaceVariantColor otherwise.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(if (choice.selected) surfaceColor else surfaceVariantColor),
                contentAlignment = Alignment.Center
            ) {
                // A skip choice uses 12sp instead of 16sp so its label has a smaller size inside
                // the 28dp circle.
                Text(
                    text = choice.choice,
                    color = (if (choice.selected) Color.White else primaryTextColor()),
                    fontSize = if (choice.isSkip) 12.sp else 16.sp
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
            ) {
                ShowText(text = choice.sentence, textSize = 16)
            }
        }
        // The divider is emitted in the same item as its row, so it also follows the last choice.
        // The 36dp start inset keeps it from starting at the left edge.
        Divider(modifier = Modifier.padding(start = 36.dp))
    }


}

/**
 * Public entry point that renders a single question page; the pager below calls it once per page.
 */
@Composable
fun BottomSheetItem(
    uiState: ToeicPart7QuestionUiState,
    listener: Part7ActionListener
) {
    LazyColumnSection(uiState, listener)
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun HorizontalPagerTabs(
    pagerState: PagerState,
    pageTitles: List<String>
) {

    // The scope is tied to this composable, so a tab tap's page animation is cancelled if the tab
    // row leaves composition.
    val scope = rememberCoroutineScope()
    ScrollableTabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.wrapContentWidth(),
        backgroundColor = Color.White,
        edgePadding = 0.dp,
        indicator = { tabPositions ->
                Box(
                    modifier = Modifier
                        .pagerTabIndicatorOffset(pagerState, tabPositions)
                        .height(4.dp)
                        .padding(start = 20.dp, end = 20.dp)
                        .background(
                            accentColor,
                            RoundedCornerShape(50)
                        )
                )
                    }
    ) {
        // Add tabs for all of our pages
        pageTitles.forEachIndexed { index, title ->
               val isItemSelected = pagerState.currentPage == index
               // A tap animates the pager to that index. The resulting change in currentPage also
               // reaches the snapshotFlow collector, so listener.onPageSelected fires for tab taps
               // just as for swipes.
               Tab(
                   selected = isItemSelected,
                   onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                   modifier = Modifier
                       .wrapContentWidth(),
                   text = {
                       Text(
                           text = title,
                           color = (if (pagerState.currentPage == index) accentColor else secondaryTextColor),
                           fontSize = 16.sp
                       )

                   }
               )

           }
    }
}

/**
 * Public entry point that delegates straight to the private layout.
 */
@Composable
fun ToeicPart7BottomSheet(
    uiState: ToeicPart7QuestionUnitUiState,
    listener: Part7ActionListener
) {
    ToeicPart7BottomSheetContent(uiState, listener)
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun ToeicPart7BottomSheetContent(
    uiState: ToeicPart7QuestionUnitUiState,
    listener: Part7ActionListener
) {
    Column(modifier = Modifier.fillMaxWidth()) {

        // Drag handle: a 32 by 4 dp pill centred with 4dp of vertical padding.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            Box(
                Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(dividerColor(), RoundedCornerShape(50))
            )
        }

        // With no questions, only the handle is shown. No pager state or effects are created until
        // the list becomes non-empty.
        if (uiState.questions.isNotEmpty()) {
            // Created with default arguments, so the pager starts on page 0 until the effect below
            // moves it to selectedPageIndex.
            val pagerState = rememberPagerState();
            // Keyed on the pager state, so a single collector runs for its lifetime. snapshotFlow
            // emits the current page once at start and then each distinct new value. For example,
            // when selectedPageIndex becomes 2, the effect below scrolls there, this flow emits 2,
            // and the listener receives onPageSelected(2).
            LaunchedEffect(pagerState) {

                snapshotFlow { pagerState.currentPage }.collect {
                    listener.onPageSelected(it)
                }
            }
            // Follow the page selected in the ui state
            // Keyed on the target index, so the scroll runs once per new selectedPageIndex and a
            // swipe made before the state follows it is not scrolled back; the check inside skips
            // it when the pager already shows that page.
            LaunchedEffect(uiState.selectedPageIndex) {
                if (pagerState.currentPage != uiState.selectedPageIndex) {
                    pagerState.scrollToPage(uiState.selectedPageIndex)
                }
            }
            // The row weights are 5 to 1.5, so in a 390dp row the tabs get 300dp and the button
            // gets 90dp, padding included.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(modifier = Modifier.weight(5f)) {
                    HorizontalPagerTabs(pagerState, uiState.questionDisplayIds)
                }

                // The button shows the shared label and is enabled only while
                // uiState.enableAnswer is true.
                Button(
                    onClick = { dismiss(listener) },
                    modifier = Modifier
                        .padding(horizontal = 12.dp, vertical = 12.dp)
                        .weight(1.5f),
                    enabled = uiState.enableAnswer,
                    shape = CircleShape.copy(all = CornerSize(32.dp)),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = surfaceColor,
                        disabledBackgroundColor = disabledBackgroundColor,
                    ),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                    content = ComposableSingletons.lambda,
                )
            }


            // The page count comes from questionDisplayIds, but each page indexes questions[page].
            // The two lists must have the same length, or the pager would show missing pages or
            // read past the end of questions.
            HorizontalPager(
                count = uiState.questionDisplayIds.size,
                state = pagerState,
                modifier = Modifier.fillMaxWidth(),
            ) { page ->
                BottomSheetItem(uiState.questions[page], listener)
            }
        }
    }
}
/**
 * Only forwards to listener.onFinish. The sheet is not hidden here; what happens next is left to
 * the listener.
 */
private fun dismiss(
    listener: Part7ActionListener
) {
    listener.onFinish()
}
