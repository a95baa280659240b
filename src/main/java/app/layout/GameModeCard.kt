/*
 * Draws one clickable card for a game mode, sized from GameModeCardSize.width with a 3dp border.
 * Its scale and border colour animate on isSelected. Top to bottom it shows the mode's label, a
 * subtitle, a short accent bar, a row of count blocks and an image. The row always has the primary
 * count block and adds a second block only for one kind of mode. screenSize sets the top padding
 * and the vertical gaps, and a click is passed straight to onScrollToPage, leaving the caller to
 * decide what selection means.
 */
package app.layout

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import util.dpToSp

/**
 * The opt-in is required because the Material Card overload that takes onClick is marked
 * experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun GameModeCardContent(
    index: Int,
    gameMode: Difficulty,
    screenSize: HeightCategory,
    isSelected: Boolean,
    onScrollToPage: () -> Unit
) {
    // One instance is shared by the large count numbers and the detail lines. Turning off font
    // padding keeps their tight line heights and baseline alignment from being pushed apart by
    // extra space above and below the glyphs.
    val platformStyle = PlatformTextStyle(includeFontPadding = false)

    // Cards that are not the selected page are drawn slightly smaller
    val cardSizeScale by animateFloatAsState(
        targetValue = if (isSelected) 1f else 0.887f,
        animationSpec = tween(300),
        label = "CardSizeScaleAnimationValue"
    )

    // This uses the same 300 ms tween as the scale animation, so the border colour and the size
    // change finish together when selection moves between cards.
    val borderColorAnimate by animateColorAsState(
        targetValue = if (isSelected) AppFonts.base.accent else AppFonts.base.border,
        animationSpec = tween(300),
        label = "CardBorderColorAnimationValue"
    )

    // This is computed once per composition from the mode and this card's index. It is only used
    // as the first argument of the primary detail format string below.
    val maxCountByLevel = gameMode.percentOf(index)

    // Scale is applied before width, and it only changes drawing, not layout. So the card still
    // takes the full GameModeCardSize.width in its parent. At 0.887 it looks about 11% smaller
    // without moving its neighbours. Elevation is zero, so the border alone marks the selected
    // card.
    Card(
        onClick = { onScrollToPage() },
        modifier = Modifier
            .scale(cardSizeScale)
            .width(GameModeCardSize.width)
            .wrapContentHeight(),
        shape = RoundedCornerShape(8.dp),
        backgroundColor = AppFonts.base.cardBackground,
        elevation = 0.dp,
        border = BorderStroke(
            width = 3.dp,
            color = borderColorAnimate
        )
    ) {
        // Only start, top and end padding are set. The top value depends on screenSize, and there
        // is no bottom padding, so the closing image sits directly at the card's lower edge.
        Column(
            modifier = Modifier
                .padding(
                    start = 24.dp,
                    top = screenSize.topPadding,
                    end = 24.dp
                )
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title text comes from the mode's labelRes. Here and throughout, font sizes and
            // line heights are written in dp and converted with dpToSp.
            Text(
                text = stringResource(gameMode.labelRes),
                color = AppFonts.base.textPrimary,
                fontSize = dpToSp(32.dp),
                fontWeight = FontWeight.j(),
                textAlign = TextAlign.Center,
                lineHeight = dpToSp(44.dp)
            )

            // The gaps between title, subtitle, accent bar and counts all use
            // screenSize.verticalSpacing, so they grow or shrink together on different screen
            // heights.
            Spacer(modifier = Modifier.height(screenSize.verticalSpacing))

            Text(
                text = stringResource(ResourceIds.gameModeSubtitle),
                color = AppFonts.base.textPrimary,
                fontSize = dpToSp(12.dp),
                fontWeight = FontWeight.j(),
                lineHeight = dpToSp(16.dp)
            )

            Spacer(modifier = Modifier.height(screenSize.verticalSpacing))

            // The width and height in the modifier shape the bar as 39 by 2 dp. clip comes before
            // background, so the accent fill gets the rounded ends.
            Divider(
                modifier = Modifier
                    .width(39.dp)
                    .height(2.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(AppFonts.base.accent)
            )

            Spacer(modifier = Modifier.height(screenSize.verticalSpacing))

            // Arrangement.Center keeps a lone primary column in the middle. When the second column
            // is shown, the pair is centred as a group.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(ResourceIds.primaryCountLabel),
                        color = AppFonts.base.textPrimary,
                        fontSize = dpToSp(14.dp),
                        fontWeight = FontWeight.g(),
                        lineHeight = dpToSp(20.dp)
                    )

                    // alignByBaseline on both texts lines up the 28-size number and the 14-size
                    // unit on a shared baseline rather than at their tops.
                    Row {
                        Text(
                            text = gameMode.count.toString(),
                            modifier = Modifier.alignByBaseline(),
                            style = TextStyle(
                                color = AppFonts.base.textPrimary,
                                fontSize = dpToSp(28.dp),
                                fontWeight = FontWeight.l(),
                                fontFamily = AppFonts.fontFamily,
                                lineHeight = dpToSp(28.dp),
                                platformStyle = platformStyle
                            )
                        )

                        Text(
                            text = stringResource(ResourceIds.primaryCountUnit),
                            modifier = Modifier.alignByBaseline(),
                            color = AppFonts.base.textPrimary,
                            fontSize = dpToSp(14.dp),
                            fontWeight = FontWeight.k(),
                            lineHeight = dpToSp(14.dp)
                        )
                    }

                    Spacer(modifier = Modifier.height(4.dp))

                    // The arguments are passed as maxCountByLevel first and index second. The
                    // resource's placeholders must expect them in that order and with matching
                    // types.
                    Text(
                        text = stringResource(ResourceIds.primaryCountDetailFormat, maxCountByLevel, index),
                        style = TextStyle(
                            color = AppFonts.base.textSecondary,
                            fontSize = dpToSp(12.dp),
                            fontWeight = FontWeight.k(),
                            fontFamily = AppFonts.fontFamily,
                            lineHeight = dpToSp(16.dp),
                            platformStyle = platformStyle
                        )
                    )
                }

                // Both conditions must hold for the second column to appear. Otherwise the row
                // shows only the primary count block.
                if (gameMode.isSuperHard() && gameMode.getBaseLimit() != null) {
                    // Inside the Row, this square spacer works as a 16dp horizontal gap between
                    // the two columns.
                    Spacer(modifier = Modifier.size(16.dp))

                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = stringResource(ResourceIds.secondaryCountLabel),
                            color = AppFonts.base.textPrimary,
                            fontSize = dpToSp(14.dp),
                            fontWeight = FontWeight.g(),
                            lineHeight = dpToSp(20.dp)
                        )

                        Row {
                            // This displays the result of a separate getBaseLimit() call, not the
                            // value checked in the condition above.
                            Text(
                                text = gameMode.getBaseLimit().toString(),
                                modifier = Modifier.alignByBaseline(),
                                style = TextStyle(
                                    color = AppFonts.base.textPrimary,
                                    fontSize = dpToSp(28.dp),
                                    fontWeight = FontWeight.l(),
                                    fontFamily = AppFonts.fontFamily,
                                    lineHeight = dpToSp(28.dp),
                                    platformStyle = platformStyle
                                )
                            )

                            Text(
                                text = stringResource(ResourceIds.secondaryCountUnit),
                                modifier = Modifier.alignByBaseline(),
                                color = AppFonts.base.textPrimary,
                                fontSize = dpToSp(14.dp),
                                fontWeight = FontWeight.k(),
                                lineHeight = dpToSp(14.dp)
                            )
                        }

                        Spacer(modifier = Modifier.height(4.dp))

                        // Unlike the primary detail line, this string resource gets no format
                        // arguments.
                        Text(
                            text = stringResource(ResourceIds.secondaryCountDetail),
                            style = TextStyle(
                                color = AppFonts.base.textSecondary,
                                fontSize = dpToSp(12.dp),
                                fontWeight = FontWeight.k(),
                                fontFamily = AppFonts.fontFamily,
                                lineHeight = dpToSp(16.dp),
                                platformStyle = platformStyle
                            )
                        )
                    }
                }
            }

            // This is a fixed 16dp gap, not screenSize spacing, so the space above the image does
            // not change with screen height.
            Spacer(modifier = Modifier.height(16.dp))

            // The drawable comes from gameMode.getNameRes(). A null contentDescription makes
            // accessibility services skip the image. align centres it horizontally inside the
            // Column at its natural size.
            Image(
                painter = painterResource(gameMode.getNameRes()),
                contentDescription = null,
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterHorizontally)
            )
        }
    }
}
