/*
 * Builds a full-width modal dialog that stacks a heading, a subheading, three
 * LabeledSectionContent sections, a footnote and one button in a single centred column. The mode
 * argument only changes which label string appears in the third section. The first two sections
 * and the button label come from lambdas shared in MistakeDialogSingletons. Both callbacks are
 * passed straight through, so the dialog keeps no state and goes away only when the caller stops
 * composing it.
 */
package ui.four_choices.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.ixsanex.log.ExplanationDisplayMode
import app.ui.button.PrirovexConvexSurface
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * Every parameter has a default, so a bare call shows the dialog in ONLY_MISTAKE mode with
 * callbacks that do nothing. The modifier is applied to the rounded card, not to the dialog
 * window.
 */
@Composable
fun MistakeFilterDialog(
    modifier: Modifier = Modifier,
    mode: ExplanationDisplayMode = ExplanationDisplayMode.ONLY_MISTAKE,
    onClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // Turning off usePlatformDefaultWidth lets the card's fillMaxWidth reach the window edges, so
    // the 16dp side padding below is the only gap between the card and the screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // Padding comes before background in the chain, so the rounded surface is inset 16dp on
        // each side instead of filling the window width.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .background(AppFonts.localTheme.surface, RoundedCornerShape(16.dp)),
        ) {
            // With the card's 16dp inset and this 24dp padding, each line of content sits 40dp in
            // from the screen edge on both sides.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // タイトル
                Spacer(modifier = Modifier.size(40.dp))
                Text(
                    text = stringResource(id = ResourceIds.mistakeFilterTitle),
                    color = AppFonts.localTheme.textEmphasis,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFonts.notoSansJpFontList,
                    lineHeight = 24.sp,
                )

                // サブタイトル
                Spacer(modifier = Modifier.size(4.dp))
                Text(
                    text = stringResource(id = ResourceIds.mistakeFilterSubtitle),
                    color = AppFonts.localTheme.onSurfaceVariant,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = AppFonts.notoSansJpFontList,
                    lineHeight = 28.sp,
                )

                // セクション1
                Spacer(modifier = Modifier.size(32.dp))
                // label is null for all three sections, so the drawable id passed as titleRes and
                // the content are the only things that tell them apart.
                LabeledSectionContent(
                    modifier = Modifier.fillMaxWidth(),
                    titleRes = DrawableIds.titleSectionIcon,
                    label = null,
                    content = MistakeDialogSingletons.titleBlock
                )

                // セクション2
                Spacer(modifier = Modifier.size(24.dp))
                LabeledSectionContent(
                    modifier = Modifier.fillMaxWidth(),
                    titleRes = DrawableIds.subtitleSectionIcon,
                    label = null,
                    content = MistakeDialogSingletons.subtitleBlock
                )

                // セクション3（説明）
                Spacer(modifier = Modifier.size(24.dp))
                // Unlike the first two sections, this content is built inline because it reads
                // mode, which the parameterless shared lambdas cannot receive.
                LabeledSectionContent(
                    modifier = Modifier.fillMaxWidth(),
                    titleRes = DrawableIds.modeSectionIcon,
                    label = null,
                    content = {
                        Column {
                            Text(
                                text = stringResource(id = ResourceIds.modeOptionsTitle),
                                color = AppFonts.localTheme.onSurfaceVariant,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = AppFonts.notoSansJpFontList,
                                lineHeight = 20.sp,
                            )
                            // Inside this Column the 8dp size acts as vertical space between the
                            // heading and the hint row.
                            Spacer(modifier = Modifier.size(8.dp))
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Wraps the hint in an accent-coloured chip with 4dp corners. Its
                                // padding is applied after background, so the colour extends under
                                // the padding.
                                Box(
                                    modifier = Modifier
                                        .background(AppFonts.localTheme.accent, RoundedCornerShape(4.dp))
                                        .padding(
                                            horizontal = 4.dp,
                                            vertical = 2.dp,
                                        )
                                ) {
                                    // No fontFamily is set here or in the mode texts, so they fall
                                    // back to the surrounding text style rather than the Noto Sans
                                    // JP list.
                                    Text(
                                        text = stringResource(id = ResourceIds.modeOptionsHint),
                                        color = AppFonts.localTheme.textMuted,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold,
                                        lineHeight = 16.sp,
                                    )
                                }

                                // Inside the Row the 4dp size works as a horizontal gap between
                                // the chip and the mode text.
                                Spacer(modifier = Modifier.size(4.dp))
                                // Picks the mode's string resource; for example, ALL shows modeAll
                                // in 12sp muted text. All three branches share identical styling,
                                // so a styling change must be repeated in each one.
                                when (mode) {
                                    ExplanationDisplayMode.ALL -> Text(
                                        text = stringResource(id = ResourceIds.modeAll),
                                        color = AppFonts.localTheme.textMuted,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Normal,
                                        lineHeight = 16.sp,
                                    )

                                    ExplanationDisplayMode.ONLY_MISTAKE -> Text(
                                        text = stringResource(id = ResourceIds.modeOnlyMistake),
                                        color = AppFonts.localTheme.textMuted,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Normal,
                                        lineHeight = 16.sp,
                                    )

                                    ExplanationDisplayMode.NOT_SHOW -> Text(
                                        text = stringResource(id = ResourceIds.modeNotShow),
                                        color = AppFonts.localTheme.textMuted,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Normal,
                                        lineHeight = 16.sp,
                                    )
                                }
                            }
                        }
                    }
                )

                // フッター文
                Spacer(modifier = Modifier.size(24.dp))
                // Like the mode texts, the footnote uses the default font family and the muted
                // 12sp style.
                Text(
                    text = stringResource(id = ResourceIds.footnoteText),
                    color = AppFonts.localTheme.textMuted,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 16.sp,
                )

                // ボタン
                Spacer(modifier = Modifier.size(24.dp))
                // onClick is handed straight to the button without closing the dialog, so the
                // caller decides whether a click also removes it.
                PrirovexConvexSurface(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onClick,
                    content = MistakeDialogSingletons.labelBlock
                )

                // Adds a bottom spacer so the button ends 24dp above the card's lower rounded
                // edge.
                Spacer(modifier = Modifier.size(24.dp))
            }
        }
    }
}
