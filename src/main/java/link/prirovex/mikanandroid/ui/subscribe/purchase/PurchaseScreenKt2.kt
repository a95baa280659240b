/*
 * Builds the subscription purchase screen as one composable function with a private click helper.
 * The screen reads a SubscribePurchaseUiState and renders a scrolling column with a header image,
 * the status block, one or two plan cards chosen by subscription status, and a terms paragraph
 * with link spans. A fixed back button and a bottom purchase panel are drawn over the scrolling
 * content. A tap on the terms text goes to openLinkAnnotations, which finds the URL annotation at
 * the tapped character and opens it. User actions only leave the screen through the callback
 * parameters.
 */
package link.prirovex.mikanandroid.ui.subscribe.purchase

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.PrirovexTheme
import link.mikan.mikanandroid.ui.subscribe.BillingPeriod
import link.mikan.mikanandroid.ui.subscribe.isPro
import link.mikan.mikanandroid.ui.subscribe.isProExceptBooks
import subscribe.purchase.NavIconButton
import subscribe.purchase.PlanMode
import subscribe.purchase.SelectPurchaseContentComposable
import subscribe.purchase.showSubscribeState
import link.mikan.mikanandroid.ui.subscribe.isFree
import subscribe.purchase.UpgradeCautionScreen
import app.util.SubscribeReminderPolicy

/**
 * Draws the purchase screen from state and passes each user action to the matching callback. It
 * holds no state of its own apart from the remembered scroll position.
 */
@Composable
fun purchaseScreen(
    state: SubscribePurchaseUiState,
    navIconClick:() -> Unit,
    seeOtherPlanButtonClick: () -> Unit,
    purchaseButtonClick:(String, Boolean) -> Unit,
    recommendCardClick: (PlanMode) -> Unit,
) {
    // The context is passed to updatePlanDetails and to each SubscribeReminderPolicy check below.
    val context = LocalContext.current
    // The URI handler is read here, during composition, because a composition local cannot be read
    // inside the non-composable onClick lambda that later uses it.
    val uriHandler = LocalUriHandler.current

    // Box draws its children in order, so the scroll area sits underneath and the back button and
    // bottom panel are drawn on top of it and stay fixed.
    Box(modifier = Modifier.fillMaxHeight()) {
        Box(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
            // Padding is applied before the offset, so the image's top edge ends up at 56 − 172 =
            // −116dp. Only its lower part shows, under the status block.
            Image(
                painter = painterResource(R.drawable.bg_subscribe_purchase_header),
                contentDescription = null,
                modifier = Modifier.padding(top = 56.dp).offset(y = (-172).dp),
                contentScale = ContentScale.Crop
            )
            Column(
                modifier = Modifier.fillMaxSize().align(Alignment.TopCenter).padding(top = 72.dp)
            ) {
                showSubscribeState(state)
                Spacer(Modifier.height(8.dp))

                // This runs during composition, before the plan cards read their data from state,
                // and it runs again each time this block recomposes.
                state.updatePlanDetails(context, BillingPeriod.ANNUAL)
                // A null hasAdminProStatus counts as false here. The outer if/else-if picks the
                // cards: the reminder policy together with pro or admin status comes first, then
                // pro-except-books, then any other non-free status, then free.
                if (SubscribeReminderPolicy.shouldShowSubscribePrompt(context) && (state.userSubscriptionStatus.isPro() || state.hasAdminProStatus == true)) {
                    planDetail(
                        isSelected = state.currentFocusRecommendPlan == PlanMode.PRO_PLUS,
                        planDetailUiData = state.proRecommendPlanDetailUiData,
                        selectedRecommendPlan = state.selectedRecommendPlan,
                        recommendCardClick = recommendCardClick
                    )
                    Spacer(Modifier.height(20.dp))

                    // Inside the prompt branch, pro-except-books users get the upgrade caution in
                    // place of the second card.
                    if (state.userSubscriptionStatus.isProExceptBooks()) {
                        UpgradeCautionScreen()
                    } else {
                        planDetail(
                            isSelected = state.currentFocusRecommendPlan == PlanMode.PRO,
                            planDetailUiData = state.selectAllPlanDetailUiData,
                            selectedRecommendPlan = state.selectedRecommendPlan,
                            recommendCardClick = recommendCardClick
                        )
                    }
                } else if (state.userSubscriptionStatus.isProExceptBooks()) {
                    // Without the prompt, pro-except-books users see the PRO_PLUS card followed by
                    // the upgrade caution.
                    planDetail(
                        isSelected = state.currentFocusRecommendPlan == PlanMode.PRO_PLUS,
                        planDetailUiData = state.proRecommendPlanDetailUiData,
                        selectedRecommendPlan = state.selectedRecommendPlan,
                        recommendCardClick = recommendCardClick
                    )
                    Spacer(Modifier.height(20.dp))
                    UpgradeCautionScreen()
                } else if (!state.userSubscriptionStatus.isFree()) {
                    // Non-free users who reach this branch get the same two cards as the free
                    // branch below.
                    planDetail(
                        isSelected = state.currentFocusRecommendPlan == PlanMode.PRO_PLUS,
                        planDetailUiData = state.proRecommendPlanDetailUiData,
                        selectedRecommendPlan = state.selectedRecommendPlan,
                        recommendCardClick = recommendCardClick
                    )
                    Spacer(Modifier.height(20.dp))
                    planDetail(
                        isSelected = state.currentFocusRecommendPlan == PlanMode.PRO,
                        planDetailUiData = state.selectAllPlanDetailUiData,
                        selectedRecommendPlan = state.selectedRecommendPlan,
                        recommendCardClick = recommendCardClick
                    )
                } else {
                    // PlanDetailUiData全て表示
                    planDetail(
                        isSelected = state.currentFocusRecommendPlan == PlanMode.PRO_PLUS,
                        planDetailUiData = state.proRecommendPlanDetailUiData,
                        selectedRecommendPlan = state.selectedRecommendPlan,
                        recommendCardClick = recommendCardClick
                    )
                    Spacer(Modifier.height(20.dp))
                    planDetail(
                        isSelected = state.currentFocusRecommendPlan == PlanMode.PRO,
                        planDetailUiData = state.selectAllPlanDetailUiData,
                        selectedRecommendPlan = state.selectedRecommendPlan,
                        recommendCardClick = recommendCardClick
                    )
                }
                // The terms paragraph comes after the cards in every branch.
                Spacer(Modifier.height(20.dp))
                Column(modifier = Modifier.fillMaxWidth().padding(20.dp, 0.dp, 20.dp, 0.dp)) {
                    // Each link span carries its URL as a string annotation, resolved on click
                    val qAnnotatedText = buildAnnotatedString {
                        // This repeats the test from the plan branch, so the extra pro notice
                        // leads the terms when the prompt branch is taken.
                        if (SubscribeReminderPolicy.shouldShowSubscribePrompt(context) && (state.userSubscriptionStatus.isPro() || state.hasAdminProStatus == true)) {
                            append(stringResource(R.string.subscribe_purchase_terms_pro_notice))
                        }
                        append(stringResource(R.string.subscribe_purchase_terms_intro))
                        append(stringResource(R.string.subscribe_purchase_terms_agree_prefix))
                        // The annotation covers only the text appended before the matching pop().
                        // Without pop(), every later piece of text would carry this URL as well.
                        pushStringAnnotation(
                            tag = "AGREE_TERM_URL",
                            annotation = stringResource(R.string.url_terms_of_service)
                        )
                        // Underlining is limited to the link label, so the surrounding sentence
                        // keeps its plain style.
                        withStyle(
                            style = SpanStyle(textDecoration = TextDecoration.Underline)
                        ) {
                            append(stringResource(R.string.terms_of_use))
                        }
                        pop()
                        append(stringResource(R.string.subscribe_purchase_terms_and))
                        // Each link uses its own tag, so openLinkAnnotations can look up each one
                        // on its own.
                        pushStringAnnotation(
                            tag = "PRIVACY_URL",
                            annotation = stringResource(R.string.url_privacy_policy)
                        )
                        withStyle(
                            style = SpanStyle(textDecoration = TextDecoration.Underline)
                        ) {
                            append(stringResource(R.string.privacy_policy))
                        }
                        pop()
                        append(stringResource(R.string.subscribe_purchase_terms_support_prefix))
                        // The third link follows the same push, style and pop pattern as the two
                        // links above.
                        pushStringAnnotation(
                            tag = "GOOGLE_PLAY_SUPPORT_URL",
                            annotation = stringResource(R.string.url_google_play_support)
                        )
                        withStyle(
                            style = SpanStyle(textDecoration = TextDecoration.Underline)
                        ) {
                            append(stringResource(R.string.google_play_support))
                        }
                        pop()
                        append(stringResource(R.string.subscribe_purchase_terms_suffix))
                    }

                    // onClick receives the character offset of the tap inside qAnnotatedText. A
                    // tap on plain text matches no annotation and opens nothing.
                    ClickableText(
                        text = qAnnotatedText,
                        style = TextStyle(color = PrirovexTheme.colors.textSub, fontSize = 12.sp),
                        onClick = { offset ->
                            openLinkAnnotations(qAnnotatedText, uriHandler, offset)
                        })
                    // The trailing blank space lets the terms scroll up past the bottom panel that
                    // is drawn over this content.
                    Spacer(Modifier.height(232.dp))
                }
            }
        }
        // The back button comes after the scroll box, so it is drawn above the header image and
        // does not move when the content scrolls.
        NavIconButton(painterResource(R.drawable.ic_nav_back), navIconClick)
        Column(modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter)) {
            Divider(Modifier.fillMaxWidth(), color = PrirovexTheme.colors.defaultBack)
            // The first argument tells the panel whether PRO_PLUS is the focused plan.
            // purchaseButtonClick is passed through unchanged.
            SelectPurchaseContentComposable(
                state.currentFocusRecommendPlan == PlanMode.PRO_PLUS,
                stringResource(R.string.subscribe_purchase_button),
                onSeeOtherPlanClick = seeOtherPlanButtonClick,
                purchaseButtonClick = purchaseButtonClick
            )
        }
    }
}

// Opens the URL annotated at the clicked offset, if any.
private fun openLinkAnnotations(
    qAnnotatedText: AnnotatedString,
    uriHandler: UriHandler,
    offset: Int,
) {
    // With start and end both set to the offset, only annotations whose range includes the tapped
    // character are returned. The link spans do not overlap, so at most one of the three lookups
    // finds a match.
    qAnnotatedText.getStringAnnotations(
        tag = "PRIVACY_URL",
        start = offset,
        end = offset
    )
        .firstOrNull()?.let {
            // it.item is the URL string attached by pushStringAnnotation.
            uriHandler.openUri(it.item)
        }

    // The order of the three lookups does not matter, because no character carries more than one
    // link tag.
    qAnnotatedText.getStringAnnotations(
        tag = "AGREE_TERM_URL",
        start = offset,
        end = offset
    )
        .firstOrNull()?.let {
            uriHandler.openUri(it.item)
        }

    // The support link is checked last, in the same way as the other two links.
    qAnnotatedText.getStringAnnotations(
        tag = "GOOGLE_PLAY_SUPPORT_URL",
        start = offset,
        end = offset
    )
        .firstOrNull()?.let {
            uriHandler.openUri(it.item)
        }
}
