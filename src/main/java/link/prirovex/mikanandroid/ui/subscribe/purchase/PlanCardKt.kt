/*
 * Draws one selectable subscription plan card for a single billing period. It first writes that
 * period's plan details into the shared SubscribePurchaseUiState, then reads
 * selectAllPlanDetailUiData back to fill the title, price, discount and offer rows. Every period
 * except MONTH shows the discount row, and only ANNUAL shows the benefit row and a corner badge.
 * Tapping the card reports its billingPeriod through selectPlanClick. Selection only thickens the
 * border and adds a check mark, so the caller decides which card is selected.
 */
package link.prirovex.mikanandroid.ui.subscribe.purchase

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.PrirovexTheme
import link.mikan.mikanandroid.ui.subscribe.BillingPeriod
import subscribe.purchase.DiscountBadge
import subscribe.purchase.IconTextRow

/**
 * The card keeps no remembered state of its own. Everything it shows comes from state after the
 * update call below, so that update must write into the same object the card reads.
 */
@Composable
fun PlanCard(
    isSelected: Boolean = false,
    state: SubscribePurchaseUiState,
    billingPeriod: BillingPeriod = BillingPeriod.ANNUAL,
    isFocused: Boolean = false,
    selectPlanClick: (BillingPeriod) -> Unit,
) {
    // 表示するプラン情報を更新
    val context = LocalContext.current
    // isFocused only chooses which of the two update methods fills in the plan details.
    if (isFocused) {
        // Both branches write the plan for this card into the shared state, and this card then
        // reads state.selectAllPlanDetailUiData. The three cards share one state, so each card must run its
        // update before reading, or it shows the plan of the card composed before it.
        state.updateSelectAllPlan(context, billingPeriod)
    } else {
        state.updateSelectAllPlanBySwitch(context, billingPeriod)
    }
    // Padding comes before clickable, so the 20.dp side margins fall outside the tap area and only
    // the card itself responds.
    val cardModifier = Modifier
        .fillMaxWidth()
        .padding(start = 20.dp, end = 20.dp)
        .clickable {
            // This only reports the period. The card never changes isSelected itself, so the
            // highlight moves only when the caller recomposes it with a new value.
            selectPlanClick(billingPeriod)
        }

    // The outer Box stacks the card body and the badge row from the same top-left origin, which
    // lets the badge row overlap the card's top edge through negative offsets.
    Box(modifier = cardModifier) {
        // Both the border color and the border width (6.dp or 3.dp) follow isSelected.
        val borderColor = if (isSelected) {
            PrirovexTheme.colors.selectedBorder
        } else {
            PrirovexTheme.colors.unselectedBorder
        }
        // プランカード
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = PrirovexTheme.colors.cardBackground,
                    shape = RoundedCornerShape(12.dp)
                )
                .border(
                    border = BorderStroke((if (isSelected) 6 else 3).dp, borderColor),
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(
                    start = 20.dp,
                    top = 16.dp,
                    end = 20.dp,
                    bottom = 16.dp
                )
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // プラン名と価格
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the title all the width left after the price texts, which
                    // pushes the price to the right edge.
                    Text(
                        text = state.selectAllPlanDetailUiData.planPeriodTitle,
                        modifier = Modifier.weight(1f),
                        color = PrirovexTheme.colors.textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // An empty price string hides the price, the spacer and the suffix together,
                    // so the suffix never appears on its own.
                    if (state.selectAllPlanDetailUiData.price.isNotEmpty()) {
                        // Both the price and the suffix use alignByBaseline, so the 24.sp and
                        // 12.sp texts share one baseline instead of being centered.
                        Text(
                            text = state.selectAllPlanDetailUiData.price,
                            modifier = Modifier.alignByBaseline(),
                            fontSize = 24.sp,
                            color = PrirovexTheme.colors.textPrimary,
                            fontFamily = PrirovexTheme.fontFamily,
                            fontWeight = FontWeight.ExtraBold,
                        )
                        Spacer(modifier = Modifier.size(2.dp))
                        Text(
                            text = stringResource(R.string.plan_price_suffix),
                            modifier = Modifier
                                .alignByBaseline()
                                .padding(bottom = 4.dp),
                            fontSize = 12.sp,
                            color = PrirovexTheme.colors.textPrimary,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                // 割引情報
                if (billingPeriod != BillingPeriod.MONTH) {
                    Spacer(modifier = Modifier.size(8.dp))
                    // SpaceBetween keeps the discount badge at the left and the offer text at the
                    // right, even when the offer text is missing.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        DiscountBadge(state.selectAllPlanDetailUiData.discount)
                        // takeIf turns an empty offerDetail into null, so no Text is emitted and
                        // the badge stands alone.
                        state.selectAllPlanDetailUiData.offerDetail.takeIf { it.isNotEmpty() }?.let {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = it,
                                    fontSize = 14.sp,
                                    color = PrirovexTheme.colors.textAccent,
                                    fontFamily = PrirovexTheme.fontFamily,
                                    fontWeight = FontWeight.Medium,
                                )
                            }
                        }
                    }
                    Spacer(modifier = Modifier.size(20.dp))
                }
                // 特典リスト
                if (billingPeriod == BillingPeriod.ANNUAL) {
                    // The benefit row reads mukeoComment and mukeoResId directly from state rather
                    // than from selectAllPlanDetailUiData.
                    IconTextRow(state.mukeoComment, state.mukeoResId)
                }
            }
        }

        // カード上端に重ねて表示するバッジと選択マーク
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (billingPeriod == BillingPeriod.ANNUAL) Arrangement.SpaceBetween else Arrangement.End
        ) {
            // The badge exists only for ANNUAL. For other periods the arrangement above switches
            // to End, so the lone check mark still sits at the right.
            if (billingPeriod == BillingPeriod.ANNUAL) {
                Image(
                    painter = painterResource(R.drawable.annual_plan_badge),
                    contentDescription = null,
                    modifier = Modifier.offset(x = (-1).dp, y = (-12).dp),
                )
            }

            // A y offset of -12.dp lifts the mark above the card's top edge, and x = 8.dp pushes
            // it past the right edge. Offset moves only the drawing, not the layout, so neither
            // shift changes the card's size.
            if (isSelected) {
                Image(
                    painter = painterResource(R.drawable.plan_selected_mark),
                    contentDescription = null,
                    modifier = Modifier.offset(x = 8.dp, y = (-12).dp),
                )
            }
        }
    }
}
