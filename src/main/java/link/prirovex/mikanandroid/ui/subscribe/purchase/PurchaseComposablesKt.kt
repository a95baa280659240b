/*
 * Draws one selectable subscription plan card from a PlanDetailUiData. The card shows a plan icon
 * and discount badge, a per-month price row, a full price with a struck-through reference price, a
 * divider, feature lines that change with PlanMode, and corner labels for the recommended and
 * selected states. planDetail is the public entry point. It builds the feature lines with the
 * private helpers showIconText and showText. A tap hands the card's planMode to
 * recommendCardClick. The card keeps no state of its own: the caller chooses the selection and the
 * recommendation through isSelected and selectedRecommendPlan.
 */
package link.prirovex.mikanandroid.ui.subscribe.purchase

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts
import subscribe.purchase.DiscountBadge
import subscribe.purchase.PlanDetailUiData
import subscribe.purchase.PlanMode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.graphics.painter.Painter

/**
 * Draws a single line of footnote text at 10sp in the theme's subText color, with spacing left
 * entirely to the caller's modifier.
 */
@Composable
private fun showText(modifier: Modifier, text: String) {
    Text(
        text = text, modifier = modifier, color = AppFonts.localTheme.subText, fontSize = 10.sp
    )
}

/**
 * Tapping does not change isSelected here; the caller must recompose with the new value for the
 * border, shadow and check mark to switch.
 */
@Composable
fun planDetail(
    isSelected: Boolean = false,
    planDetailUiData: PlanDetailUiData,
    selectedRecommendPlan: PlanMode,
    recommendCardClick: (PlanMode) -> Unit
) {

    // The 20dp page inset comes before drawBehind, so the drawn shadow rectangle is the same width
    // as the card and not the full screen. Unselected cards use a 2dp elevation shadow with clip =
    // false, which leaves the children unclipped by that modifier.
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(start = 20.dp, end = 20.dp)
        .let { if (isSelected) it.drawBehind {
            // The selected shadow is a black 12dp-rounded rectangle at 15% alpha, the exact size
            // of the box, shifted 4dp down. Because it is drawn behind the card, only a 4dp band
            // shows below the bottom edge.
            drawRoundRect(
                color = Color.Black,
                topLeft = Offset(x = 0.dp.toPx(), y = 4.dp.toPx()),
                size = this.size,
                cornerRadius = CornerRadius(12.dp.toPx()),
                alpha = 0.15f,
            )
        } else it.shadow(elevation = 2.dp, shape = RoundedCornerShape(12.dp), clip = false)  },
        contentAlignment = Alignment.TopStart
    ) {

        // Modifier order matters here. Background and border share the 12dp shape. The clip comes
        // before clickable so the ripple stays inside the rounded corners. Padding comes last, so
        // the whole card, padding included, is the tap target while the content is inset 20dp at
        // the sides and 24dp at top and bottom.
        Box(modifier = Modifier
            .fillMaxWidth()
            .let {
                // Both branches paint cardBackground; only the selected branch adds the 6dp
                // selectedBorder stroke over it.
                if(isSelected) it.background(
                    color = AppFonts.localTheme.cardBackground, shape = RoundedCornerShape(12.dp)
                ).border(border = BorderStroke(6.dp, AppFonts.localTheme.selectedBorder), shape = RoundedCornerShape(12.dp)) else
                it.background(
                    color = AppFonts.localTheme.cardBackground, shape = RoundedCornerShape(12.dp)
                )
            }
            .clip(RoundedCornerShape(12.dp))
            .clickable(
                interactionSource = remember {
                    // remember keeps one interaction source across recompositions, so the ripple
                    // state isn't reset each time the card redraws.
                    MutableInteractionSource()
                },
                indication = ripple(),
                onClick = {
                    recommendCardClick(planDetailUiData.planMode)
                })
            .padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 24.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The column stacks the header, the two price rows, the divider, the feature lines,
            // the footnote and the label row, top to bottom in this order.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // SpaceBetween keeps the plan icon at the start and pushes the discount badge to
                // the end.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Only PRO_PLUS gets its own icon; PRO and every other mode use the default
                    // one.
                    when (planDetailUiData.planMode) {
                        PlanMode.PRO_PLUS -> {
                            Image(
                                painterResource(R.drawable.ic_plan_pro_plus),
                                contentDescription = null
                            )
                        }

                        else -> {
                            Image(
                                painterResource(R.drawable.ic_plan_default),
                                contentDescription = null
                            )
                        }
                    }
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        DiscountBadge(discountText = planDetailUiData.discount)
                    }
                }
                // The three texts align by baseline, so the 16sp label, the 20sp price and the
                // 16sp unit share one text line. The label's weight(1f) takes the leftover width,
                // which pushes the price and unit to the end.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    verticalAlignment = Alignment.Top
                ) {

                    Text(
                        text = stringResource(id = R.string.subscribe_purchase_month),
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.alignByBaseline().weight(1f),
                        color = AppFonts.localTheme.mainText,
                        fontSize = 16.sp,
                    )


                    // includeFontPadding = false drops the platform's extra font padding, so the
                    // larger 20sp number does not add height above or below the baseline-aligned
                    // row.
                    Text(
                        text = planDetailUiData.perMonthPrice,
                        fontSize = 20.sp,
                        color = AppFonts.localTheme.mainText,
                        fontWeight = FontWeight.ExtraBold,
                        fontFamily = AppFonts.nunitoFontList,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
                        modifier = Modifier.alignByBaseline()
                    )



                    Text(
                        text = stringResource(id = R.string.subscribe_purchase_per_month),
                        modifier = Modifier.alignByBaseline().padding(start = 4.dp),
                        color = AppFonts.localTheme.mainText,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )

                }

                // The full price takes the free width through weight(1f), which keeps the
                // struck-through reference price at the end. A top padding of 0.dp adds no space.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 0.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = planDetailUiData.price,
                        modifier = Modifier.alignByBaseline().weight(1f),
                        color = AppFonts.localTheme.subText,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = AppFonts.nunitoFontList
                    )

                    // Reference price: the original per-month price and the per-month unit joined
                    // with one space, drawn with the text decoration from TextDecoration.LineThrough.
                    Text(
                        text = planDetailUiData.originalPerMonthPrice + " " + stringResource(id = R.string.subscribe_purchase_per_month),
                        color = AppFonts.localTheme.subText,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = AppFonts.nunitoFontList,
                        modifier = Modifier.alignByBaseline(),
                        style = TextStyle(
                            textDecoration = TextDecoration.LineThrough,
                        )
                    )
                }

                // The 18dp vertical padding puts space both above and below the 2dp line.
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 18.dp),
                    color = AppFonts.localTheme.divider,
                    thickness = 2.dp
                )

                // Only the text differs by mode here; both branches use the ic_plan_feature_1
                // icon.
                when (planDetailUiData.planMode) {
                    PlanMode.PRO_PLUS -> {
                        showIconText(
                            modifier = Modifier.fillMaxWidth(),
                            painterResource(id = R.drawable.ic_plan_feature_1),
                            stringResource(id = R.string.subscribe_purchase_type_pro_plus_1)
                        )
                    }

                    else -> {
                        showIconText(
                            modifier = Modifier.fillMaxWidth(),
                            painterResource(id = R.drawable.ic_plan_feature_1),
                            stringResource(id = R.string.subscribe_purchase_type_pro_1)
                        )
                    }
                }
                // This check matches PRO only, while the branch above sends every non-PRO_PLUS
                // mode to the PRO text. A mode that is neither PRO nor PRO_PLUS therefore gets the
                // PRO first line without this footnote.
                if (planDetailUiData.planMode == PlanMode.PRO) {
                    showText(
                        modifier = Modifier.padding(
                            start = 2.dp, top = 4.dp
                        ),
                        text = stringResource(id = R.string.subscribe_purchase_type_pro_2)
                    )
                }
                // This 2dp spacer plus the next row's 10dp top padding gives a 12dp gap between
                // feature lines.
                Spacer(modifier = Modifier.height(2.dp))

                // Every mode shows this second feature line.
                showIconText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp),
                    painterResource(id = R.drawable.ic_plan_feature_2),
                    stringResource(id = R.string.subscribe_purchase_type_2)
                )

                Spacer(modifier = Modifier.height(2.dp))

                // PRO_PLUS adds a third feature line and its own trailing spacer. Other modes add
                // nothing here, so the footnote follows the second feature directly.
                when (planDetailUiData.planMode) {
                    PlanMode.PRO_PLUS -> {
                        showIconText(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 10.dp),
                            painterResource(id = R.drawable.ic_plan_feature_pro_plus),
                            stringResource(id = R.string.subscribe_purchase_type_pro_plus_2)
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                    }

                    else -> {}
                }

                // Every mode ends its feature list with this footnote, set 14dp below the last
                // line.
                showText(
                    modifier = Modifier.padding(start = 2.dp, top = 14.dp, bottom = 2.dp),
                    text = stringResource(id = R.string.subscribe_purchase_more_coming)
                )


                // When this card is the recommended plan, SpaceBetween places the label at the
                // start and any check mark at the end. Otherwise, End keeps a check mark at the
                // end. With neither label nor check mark, the row has no children.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement =
                    if (selectedRecommendPlan == planDetailUiData.planMode) Arrangement.SpaceBetween else Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // The label is offset 10dp upward. An offset moves only the drawing and not
                    // the layout, so it overlaps the space above instead of pushing the footnote
                    // up.
                    if (selectedRecommendPlan == planDetailUiData.planMode) {
                        Image(
                            painterResource(id = R.drawable.ic_recommend_label),
                            contentDescription = null,
                            modifier = Modifier.offset(y = -10.dp)
                        )
                    }

                    // The check mark is drawn only when the card is selected. It is moved 12dp up
                    // and 8dp right, into the card's 20dp end padding, which keeps it within the
                    // clipped area.
                    when (isSelected) {
                        true -> Image(painterResource(id = R.drawable.ic_card_selected),
                            contentDescription = null,
                            modifier = Modifier.offset(y = (-12).dp, x = 8.dp))

                        else -> {}
                    }
                }
            }
        }
    }
}

/**
 * Draws one feature line: an icon limited to 24dp in height, with 14sp bold subText text 8dp to
 * its right, both centered vertically in the row.
 */
@Composable
private fun showIconText(modifier: Modifier, iconPainter: Painter, text: String) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Image(painter = iconPainter, contentDescription = null, modifier = Modifier.height(24.dp))
        Text(
            text = text,
            modifier = Modifier.padding(start = 8.dp),
            color = AppFonts.localTheme.subText,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
