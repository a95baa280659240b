/*
 * Renders a header block for a book screen, or a loading indicator in its place when isHighlighted
 * is true. The header is a fixed-height box painted with an image loaded from iconDescription.
 * Stacked over that image are a top action bar, a leading QuestionUnit, a title with text lines
 * and a link row, and an optional MessageCard. The composable keeps no state of its own: the
 * toggle's checked state comes from isChecked, and every tap is reported through one of the
 * callback parameters, so the caller must pass back any change for it to be drawn.
 */
package app.book.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import app.ui.components.MessageCard
import app.ui.components.TextLines
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.graphql.common.BookType
import link.prirovex.mikanandroid.compose.theme.AppTheme
import modifiers.debouncedClickable

@Composable
fun SettingsRow(
    modifier: Modifier = Modifier,
    title: String = "",
    texts: List<String> = emptyList(),
    subtitle: String = "",
    iconDescription: String = "",
    questionNumber: Int = 0,
    isChecked: Boolean = false,
    showDivider: Boolean = false,
    isSelected: Boolean = false,
    isHighlighted: Boolean = true,
    hasLeadingIcon: Boolean = true,
    isEnabledToggle: Boolean = false,
    bookType: BookType = BookType.FREE,
    showTrailing: Boolean = false,
    showExtra: Boolean = false,
    showStatus: Boolean = false,
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
    onToggle: (Boolean) -> Unit = {},
    onIconClick: () -> Unit = {},
    onExtraClick: () -> Unit = {}
) {
    // When isHighlighted is true the whole header is replaced by the indicator, and none of the
    // other parameters are read.
    if (isHighlighted) {
        CircularIndicator(isLoading = isHighlighted)
    } else {
        // The header grows when the extra layout is shown with three or more texts
        val headerHeight = if (showExtra && texts.size >= 3) 224 else 204

        // With showExtra true and three entries in texts, the box is 224 dp tall; with two
        // entries, or with showExtra false, it is 204 dp. The painter uses iconDescription as its
        // model and falls back to header_placeholder if loading fails. Because statusBarsPadding
        // comes after paint, the image still covers the status bar area while the content is
        // pushed below it.
        Box(
            modifier = Modifier
                .height(headerHeight.dp)
                .paint(
                    painter = rememberAsyncImagePainter(
                        model = iconDescription,
                        error = painterResource(id = R.drawable.header_placeholder)
                    ),
                    contentScale = ContentScale.Crop
                )
                .statusBarsPadding()
        ) {
            // The caller's modifier is applied to this inner column, not to the outer Box, so it
            // cannot change the header height or the painted background.
            Column(modifier = modifier.fillMaxWidth()) {
                // SpaceBetween pins the back button to the start edge and the group of action
                // buttons to the end edge.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The back arrow is the only control wired to onClick.
                    IconButton(
                        onClick = onClick,
                        modifier = Modifier.padding(start = 8.dp, end = 8.dp),
                        content = {
                            Icon(
                                imageVector = Icons.Default.ArrowBack,
                                contentDescription = null
                            )
                        }
                    )

                    Row(modifier = Modifier.padding(start = 8.dp, end = 8.dp)) {
                        // The toggle is hidden whenever showStatus is true, regardless of
                        // isChecked.
                        if (!showStatus) {
                            // The toggle flips no state itself: it passes the negated isChecked to
                            // onToggle, and the on or off drawable only changes when the caller
                            // recomposes with a new isChecked.
                            IconButton(
                                onClick = { onToggle(!isChecked) },
                                content = {
                                    Image(
                                        painter = painterResource(
                                            id = if (isChecked) R.drawable.ic_toggle_on else R.drawable.ic_toggle_off
                                        ),
                                        contentDescription = null
                                    )
                                }
                            )
                        }

                        // The overflow icon appears only when showTrailing is set and reports taps
                        // through onExtraClick.
                        if (showTrailing) {
                            IconButton(
                                onClick = onExtraClick,
                                content = {
                                    Icon(
                                        imageVector = Icons.Default.MoreVert,
                                        contentDescription = null
                                    )
                                }
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.size(8.dp))

                Row(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                    // Flags are handed over under different names: hasLeadingIcon becomes
                    // isHighlighted, isEnabledToggle becomes isSelected and showExtra becomes
                    // showDivider, so changing one of the outer flags reaches QuestionUnit under
                    // its name here.
                    QuestionUnit(
                        questionNumber = questionNumber,
                        text = subtitle,
                        isHighlighted = hasLeadingIcon,
                        isSelected = isEnabledToggle,
                        bookType = bookType,
                        showDivider = showExtra
                    )

                    Spacer(modifier = Modifier.size(16.dp))

                    // weight(1f) gives this column the width left after QuestionUnit, the 16 dp
                    // spacer and the optional MessageCard row, so long text cannot push the card
                    // out of the row.
                    Column(modifier = Modifier.weight(1f)) {
                        // Titles are capped at two lines and cut with an ellipsis.
                        Text(
                            text = title,
                            color = AppTheme.colors.headerContent,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 24.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )

                        Spacer(modifier = Modifier.size(12.dp))

                        TextLines(texts = texts)

                        Spacer(modifier = Modifier.size(24.dp))

                        // The label and arrow share one clickable row, so a tap on either calls
                        // onLongClick through debouncedClickable.
                        Row(
                            modifier = Modifier.debouncedClickable(onClick = { onLongClick() }),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(id = R.string.header_link),
                                color = AppTheme.colors.headerContent,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(modifier = Modifier.size(1.dp))
                            Icon(
                                painter = painterResource(id = R.drawable.ic_link_arrow),
                                contentDescription = null,
                                tint = AppTheme.colors.headerContent
                            )
                        }
                    }

                    // The outer showDivider flag alone decides whether the MessageCard is shown;
                    // it is separate from the showDivider argument given to QuestionUnit, which
                    // comes from showExtra.
                    if (showDivider) {
                        // fillMaxHeight with Alignment.Bottom places the card at the bottom of the
                        // row, 20 dp above its edge. The offset shifts it 16 dp toward the end
                        // without changing the space it takes in layout.
                        Row(
                            modifier = Modifier
                                .fillMaxHeight()
                                .padding(bottom = 20.dp)
                                .offset(x = 16.dp),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            // Taps on the card go to onIconClick.
                            MessageCard(onClick = onIconClick)
                        }
                    }
                }

                // Bottom spacing below the content, inside the fixed-height box.
                Spacer(modifier = Modifier.size(20.dp))
            }
        }
    }
}
