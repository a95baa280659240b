/*
 * Shows a book's summary as a scrollable screen built from a BookIndexViewModel UI state: a cover
 * image, the title, tag chips, an optional overview text and an optional chapter list with a
 * summed question count, under a fixed top bar holding a loading indicator and a close button.
 * ResultContent is stateless and only reads the state and a close callback it is given.
 * ResultDialogContent gets the ViewModel scoped to the hosting AppCompatActivity through Hilt and
 * ties the close callback to dismissing the passed dialog, so the dialog shows the same state
 * instance that the activity holds.
 */
package app.toeic.screen

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.components.FlowRow
import app.ui.components.LoadingIndicator
import bookindex.BookIndexViewModel
import bookindex.BookIndexViewModel.BookIndexUiState as UiState
import learning.button.QuestionHeader
import coil.compose.rememberImagePainter
import coil.size.Size
import coil.transform.RoundedCornersTransformation
import extensions.backgroundColor
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.ImagePlaceholder
import link.prirovex.mikanandroid.compose.theme.TagBackground
import link.prirovex.mikanandroid.compose.theme.TagText
import link.prirovex.mikanandroid.compose.theme.TextPrimary
import link.mikan.mikanandroid.ui.toeic.CloseButton

/**
 * The close bar is declared after the scrolling Column inside the same Box, so it is drawn on top
 * of the content at the Box's default top-start position while the content scrolls underneath it.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
@Composable
internal fun ResultContent(
    uiState: UiState,
    onClose: () -> Unit = {}
) {
    // These sizes are reused for horizontal text padding, gaps between sections, the cover's
    // corner radius (spacingTiny) and its elevation (spacingSmall).
    val spacing = 20.dp
    val spacingSmall = 12.dp
    val spacingTiny = 8.dp

    Box(
        modifier = Modifier
            .backgroundColor(AppTheme.colors.background)
            .nestedScroll(rememberNestedScrollInteropConnection())
    ) {
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())
        ) {
            // The 100dp top gap keeps the cover clear of the 60dp close bar overlaid at the top.
            Spacer(modifier = Modifier.size(100.dp))

            // Cover image
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // The cover width is 28% of the screen width, and its height follows from the
                // 0.625 ratio: on a 360dp-wide screen that gives 100.8dp wide and 161.28dp tall.
                Surface(
                    onClick = {},
                    modifier = Modifier
                        .width((LocalConfiguration.current.screenWidthDp * 0.28).dp)
                        .aspectRatio(0.625f),
                    shape = RoundedCornerShape(spacingTiny),
                    elevation = spacingSmall
                ) {
                    // Size.ORIGINAL makes Coil load the image at its full resolution rather than
                    // at the view's size, and the transformation rounds each corner of the bitmap
                    // by 8 pixels.
                    val painter = rememberImagePainter(
                        data = uiState.imageUrl,
                        builder = {
                            size(Size.ORIGINAL)
                            transformations(RoundedCornersTransformation(8.0f, 8.0f, 8.0f, 8.0f))
                        }
                    )
                    // The placeholder colour shows while the image is loading or when none loads,
                    // and Crop fills the fixed-ratio frame by trimming any overflow.
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize().background(ImagePlaceholder),
                        contentScale = ContentScale.Crop
                    )
                }
            }

            Spacer(modifier = Modifier.size(spacing))

            // Book title
            Text(
                text = uiState.title,
                modifier = Modifier.fillMaxWidth().padding(start = spacing, end = spacing),
                color = TextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.size(spacingSmall))

            // Tags
            FlowRow(
                horizontalSpacing = 10.dp,
                verticalSpacing = 10.dp,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // map is used only to emit one chip per tag; blank tags are skipped, so they never
                // produce an empty chip.
                uiState.tags.map { tag ->
                    if (tag.isNotBlank()) {
                        Box(
                            modifier = Modifier.background(TagBackground, RoundedCornerShape(4.dp))
                        ) {
                            Text(
                                text = if (tag == "TOEIC") "TOEIC\u00ae\ufe0e" else tag,
                                modifier = Modifier.padding(start = 10.dp, top = 4.dp, end = 10.dp, bottom = 4.dp),
                                color = TagText,
                                fontSize = 12.sp
                            )
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.size(40.dp))

            // Overview section
            if (uiState.description.isNotBlank()) {
                Text(
                    text = stringResource(R.string.book_index_overview),
                    modifier = Modifier.fillMaxWidth().padding(start = spacing, end = spacing),
                    color = TextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.size(spacingTiny))

                Text(
                    text = uiState.description,
                    modifier = Modifier.fillMaxWidth().padding(start = spacing, end = spacing),
                    color = TextPrimary,
                    fontSize = 14.sp,
                    letterSpacing = 0.02.em,
                    lineHeight = 1.5.em
                )

                Spacer(modifier = Modifier.size(40.dp))
            }

            // Contents section
            if (uiState.chapters.isNotEmpty()) {
                Text(
                    text = stringResource(R.string.book_index_contents),
                    modifier = Modifier.fillMaxWidth().padding(start = spacing, end = spacing),
                    color = TextPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.size(spacingTiny))

                // The total is the sum of every chapter's count; for example, chapters of 30, 25
                // and 45 questions give 100, which is passed as the format argument of the string.
                val totalQuestions = uiState.chapters.sumOf { it.totalCount }
                Text(
                    text = stringResource(R.string.book_index_total_questions, totalQuestions),
                    modifier = Modifier.fillMaxWidth().padding(start = spacing, end = spacing),
                    color = TextPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.size(spacingTiny))

                // isHighlighted is true for indices 0, 2, 4 and so on, which alternates the row
                // styling.
                uiState.chapters.mapIndexed { index, chapter ->
                    QuestionHeader(
                        index = index,
                        title = chapter.name,
                        total = chapter.totalCount,
                        isHighlighted = index % 2 == 0
                    )
                }

                Spacer(modifier = Modifier.size(16.dp))
            }
        }

        // Bar with close button
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .backgroundColor(AppTheme.colors.background)
                .padding(vertical = 4.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            // The indicator sits near the top centre of the bar after an 8dp gap, and it is
            // emitted without depending on uiState.
            Column(
                modifier = Modifier.align(Alignment.TopCenter)
            ) {
                Spacer(modifier = Modifier.size(spacingTiny))
                LoadingIndicator()
            }

            Row(
                modifier = Modifier.align(Alignment.CenterStart),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onClose defaults to a no-op, so the button does nothing unless a caller supplies
                // a callback.
                CloseButton(
                    onClick = onClose
                )
            }
        }
    }
}

/**
 * Dialog version - reads the ViewModel from the hosting activity.
 */
@Composable
fun ResultDialogContent(dialog: Dialog?) {
    val context = LocalContext.current
    // If the context is not itself an AppCompatActivity (for example a ContextWrapper around one),
    // the function returns early and renders nothing.
    val activity = context as? AppCompatActivity
        ?: return

    // Passing the activity as the ViewModelStoreOwner returns the activity-scoped instance rather
    // than creating one scoped to this composable.
    val viewModel: BookIndexViewModel = hiltViewModel(activity)

    // Because dialog is nullable, closing has no effect when null is passed.
    ResultContent(
        uiState = viewModel.uiState,
        onClose = { dialog?.dismiss() }
    )
}
