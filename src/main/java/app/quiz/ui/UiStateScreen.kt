/*
 * Draws a rounded summary card from a QuestionResultHeaderUiState: a pill-shaped label, a large
 * fraction line, then two equal-width columns of label, value and suffix with a thin vertical bar
 * between them. The composable reads only four text fields from uiState (correctCountText,
 * totalCountText, geniusText, adviceText). All other text comes from string resources. It holds no
 * state and exposes no callbacks, so the whole card is rebuilt from uiState on each recomposition.
 * Text sizes are written in dp and passed through dpToSp.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.learning.result.QuestionResultHeaderUiState
import app.resources.R
import app.ui.unit.dpToSp
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * The caller's modifier applies only to the outer Surface. Every inner layout starts from a fresh
 * Modifier, so outside size or padding never reaches the children.
 */
@Composable
fun Content(
    modifier: Modifier = Modifier,
    uiState: QuestionResultHeaderUiState,
) {
    // Elevation 0 means the card has no shadow. It is set apart only by its surface color and 12dp
    // rounded shape.
    Surface(modifier = modifier, shape = RoundedCornerShape(12.dp), color = AppFonts.colors.surface, elevation = 0.dp) {
        // Top padding is 20dp and the other sides are 16dp. Centering horizontally centers both
        // the pill and the fraction row, because neither fills the width.
        Column(modifier = Modifier.padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The label is about 28dp tall (20 line height plus 4dp above and below). A 32dp
            // corner radius exceeds half that height, so the ends come out fully round.
            Box(modifier = Modifier.background(color = AppFonts.colors.labelBackground, shape = RoundedCornerShape(32.dp))) {
                Text(
                    text = stringResource(id = R.string.fragment_summary_loop_count_label),
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                    color = AppFonts.colors.onLabelBackground,
                    fontSize = dpToSp(14.dp),
                    fontWeight = FontWeight.Bold,
                    lineHeight = dpToSp(20.dp),
                )
            }

            // The two numbers use alignByBaseline, so the 44 and 32 sized texts share one baseline
            // despite their different sizes.
            Row(modifier = Modifier.padding(top = 4.dp)) {
                // Held to one line with no overflow setting, so text that is too long is cut off
                // rather than ellipsized.
                Text(
                    text = uiState.correctCountText,
                    modifier = Modifier.alignByBaseline(),
                    color = AppFonts.colors.primaryText,
                    fontSize = dpToSp(44.dp),
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.End,
                    lineHeight = dpToSp(44.dp),
                    maxLines = 1,
                    style = ReviewDefaults.numberTextStyle,
                )
                // The separator is placed against the row's bottom edge instead of the shared
                // baseline, then lifted by 10dp of bottom padding. The row's height comes from the
                // 44 line heights, so changing those sizes moves the separator relative to the
                // numbers.
                Text(
                    text = stringResource(id = R.string.fragment_summary_division_text),
                    modifier = Modifier
                        .align(Alignment.Bottom)
                        .padding(start = 2.dp, end = 2.dp, bottom = 10.dp),
                    color = AppFonts.colors.primaryText,
                    fontSize = dpToSp(26.dp),
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = dpToSp(26.dp),
                    style = ReviewDefaults.numberTextStyle,
                )
                // The font is 32 but the line height is 44, the same as the correct count. This
                // keeps the line boxes equal so the row height does not depend on which number is
                // larger.
                Text(
                    text = uiState.totalCountText,
                    modifier = Modifier.alignByBaseline(),
                    color = AppFonts.colors.primaryText,
                    fontSize = dpToSp(32.dp),
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = dpToSp(44.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ReviewDefaults.numberTextStyle,
                )
            }

            // Both columns use weight(1f), so they split the width left after the bar. The bar
            // takes a fixed 34dp: 2dp of width plus 16dp of padding on each side.
            Row(
                modifier = Modifier.padding(top = 12.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Left column, showing the progress label above geniusText and its suffix.
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(id = R.string.fragment_summary_progress_label),
                        color = AppFonts.colors.secondaryText,
                        fontSize = dpToSp(14.dp),
                        fontWeight = FontWeight.Bold,
                        lineHeight = dpToSp(20.dp),
                    )

                    // The 24 sized value and the 14 sized suffix align by baseline, so the smaller
                    // suffix sits on the value's baseline instead of being centered against it.
                    Row(modifier = Modifier.padding(top = 2.dp), horizontalArrangement = Arrangement.Center) {
                        Text(
                            text = uiState.geniusText,
                            modifier = Modifier.alignByBaseline(),
                            color = AppFonts.colors.primaryText,
                            fontSize = dpToSp(24.dp),
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = dpToSp(32.dp),
                            style = ReviewDefaults.numberTextStyle,
                        )
                        // Padding is applied after alignByBaseline, giving a 1dp gap between value
                        // and suffix without changing the baseline match.
                        Text(
                            text = stringResource(id = R.string.fragment_summary_reason_label),
                            modifier = Modifier
                                .alignByBaseline()
                                .padding(start = 1.dp),
                            color = AppFonts.colors.primaryText,
                            fontSize = dpToSp(14.dp),
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = dpToSp(20.dp),
                        )
                    }
                }

                // Vertical divider between the two columns
                Spacer(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .width(2.dp)
                        .height(48.dp)
                        .background(color = AppFonts.colors.divider, shape = RoundedCornerShape(8.dp))
                )

                // Right column. It mirrors the left one's sizes, weights and alignment, so style
                // changes need to be made in both to keep them matching.
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(id = R.string.fragment_summary_advice_label),
                        color = AppFonts.colors.secondaryText,
                        fontSize = dpToSp(14.dp),
                        fontWeight = FontWeight.Bold,
                        lineHeight = dpToSp(20.dp),
                    )

                    Row(modifier = Modifier.padding(top = 2.dp), horizontalArrangement = Arrangement.Center) {
                        // Same value style as geniusText on the left, so the two figures read as a
                        // matched pair.
                        Text(
                            text = uiState.adviceText,
                            modifier = Modifier.alignByBaseline(),
                            color = AppFonts.colors.primaryText,
                            fontSize = dpToSp(24.dp),
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = dpToSp(32.dp),
                            style = ReviewDefaults.numberTextStyle,
                        )
                        // Suffix for adviceText, spaced and aligned like the left column's reason
                        // label.
                        Text(
                            text = stringResource(id = R.string.fragment_summary_suggestion_label),
                            modifier = Modifier
                                .alignByBaseline()
                                .padding(start = 1.dp),
                            color = AppFonts.colors.primaryText,
                            fontSize = dpToSp(14.dp),
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = dpToSp(20.dp),
                        )
                    }
                }
            }
        }
    }
}
