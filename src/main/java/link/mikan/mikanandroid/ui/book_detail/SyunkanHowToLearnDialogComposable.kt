/*
 * Draws a five-page swipeable how-to-learn tutorial on a rounded card inside the given Dialog. One
 * pager state drives the title, the description, the page image, the dot indicator and the bottom
 * button, so they all follow the same current page whether the user swipes or taps the button. The
 * close icon dismisses the dialog at any time, and the bottom button dismisses it on the last
 * page. When dialog is null, both of those dismiss actions do nothing, though the pager still
 * works. Pages 2 and 3 share one title and description but show different images.
 */
package link.mikan.mikanandroid.ui.book_detail

import android.app.Dialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.compose.theme.bodyTextColor
import link.mikan.mikanandroid.compose.theme.buttonContentColor
import link.mikan.mikanandroid.compose.theme.dialogBackgroundColor
import link.mikan.mikanandroid.compose.theme.indicatorActiveColor
import link.mikan.mikanandroid.compose.theme.indicatorInactiveColor
import link.mikan.mikanandroid.compose.theme.titleTextColor

@OptIn(ExperimentalPagerApi::class)
@Composable
fun SyunkanHowToLearnDialogComposable(dialog: Dialog?) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 54.dp, end = 16.dp, bottom = 32.dp),
        shape = RoundedCornerShape(12.dp),
        color = dialogBackgroundColor(),
    ) {
        BoxWithConstraints {
            // Narrow screens get a smaller illustration
            val isSmallScreen = maxWidth <= 360.dp
            // The icon sits over the top-start corner of the box. The Column below starts 56dp
            // down, which is the 8dp offset plus the 48dp Material icon button, so the text starts
            // below the icon.
            IconButton(
                onClick = { dialog?.dismiss() },
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 8.dp, top = 8.dp),
            ) {
                Icon(imageVector = Icons.Filled.Close, contentDescription = null)
            }
            Column(
                modifier = Modifier.padding(top = 56.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Remembered here so the page index survives recomposition. Reading currentPage
                // from it in this scope recomposes the texts whenever the page changes.
                val pagerState = rememberPagerState()
                // animateScrollToPage is a suspend function and onClick is not, so the button
                // needs a coroutine scope tied to this composable.
                val scope = rememberCoroutineScope()
                // Pages 2 and 3 both use the third title, so five pages need only four strings.
                // The else branch gives empty text and is only reached if the pager count grows
                // past five.
                val titleText = when (pagerState.currentPage) {
                    0 -> stringResource(R.string.syunkan_how_to_learn_title_1)
                    1 -> stringResource(R.string.syunkan_how_to_learn_title_2)
                    2, 3 -> stringResource(R.string.syunkan_how_to_learn_title_3)
                    4 -> stringResource(R.string.syunkan_how_to_learn_title_4)
                    else -> ""
                }
                val descriptionText = when (pagerState.currentPage) {
                    0 -> stringResource(R.string.syunkan_how_to_learn_description_1)
                    1 -> stringResource(R.string.syunkan_how_to_learn_description_2)
                    2, 3 -> stringResource(R.string.syunkan_how_to_learn_description_3)
                    4 -> stringResource(R.string.syunkan_how_to_learn_description_4)
                    else -> ""
                }
                Text(text = titleText, color = titleTextColor(), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = descriptionText,
                    color = bodyTextColor(),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(18.dp))
                // The count of 5 must match the upper limit of 4 tested by the button and the page
                // indexes in the when blocks. Changing the count means updating all of them.
                HorizontalPager(count = 5, state = pagerState) {
                    // Unlike the texts, every page index has its own drawable. For example, page 2
                    // shows syunkan_how_to_learn_3 and page 3 shows syunkan_how_to_learn_4.
                    val resId = when (it) {
                        0 -> R.drawable.syunkan_how_to_learn_1
                        1 -> R.drawable.syunkan_how_to_learn_2
                        2 -> R.drawable.syunkan_how_to_learn_3
                        3 -> R.drawable.syunkan_how_to_learn_4
                        4 -> R.drawable.syunkan_how_to_learn_5
                        else -> R.drawable.syunkan_how_to_learn_1
                    }
                    // This is the share of the available height the image may fill. A 360dp-wide
                    // box counts as small and gets 0.3, while a 411dp-wide box gets 0.5.
                    val fraction = if (isSmallScreen) 0.3f else 0.5f
                    Image(
                        painter = painterResource(id = resId),
                        contentDescription = null,
                        modifier = Modifier.fillMaxHeight(fraction),
                    )
                }
                Spacer(modifier = Modifier.height(18.dp))
                // Reads the same pagerState, so the active dot moves both on swipes and on
                // button-driven scrolls.
                HorizontalPagerIndicator(
                    pagerState = pagerState,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(32.dp),
                    activeColor = indicatorActiveColor(),
                    inactiveColor = indicatorInactiveColor(),
                )
                Spacer(modifier = Modifier.height(18.dp))
                Button(
                    onClick = {
                        if (pagerState.currentPage < 4) {
                            scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                        } else dialog?.dismiss()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 40.dp, end = 40.dp),
                    elevation = null,
                    shape = RoundedCornerShape(40.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        backgroundColor = indicatorActiveColor(),
                        contentColor = buttonContentColor(),
                        disabledContentColor = buttonContentColor(),
                    ),
                ) {
                    Text(
                        text = if (pagerState.currentPage < 4) {
                            stringResource(R.string.button_next)
                        } else {
                            stringResource(R.string.button_close)
                        },
                        modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
                Spacer(modifier = Modifier.height(32.dp))
            }
        }
    }
}
