/*
 * Builds the subscription explanation screen: a WebView fills the screen with the page at the
 * plan's URL, a back icon is pinned top-left and the purchase section is pinned to the bottom.
 * explainScreen reads text, URL, colors and campaign state from two view models scoped to the
 * hosting SubscribeActivity and hands them to explainContent. explainContent picks the strings and
 * lays everything out in a Box, so later children draw over the WebView. Tapping the purchase
 * button records an impression and then opens the bottom sheet; tapping back finishes the
 * activity.
 */
package app.subscription

import android.content.Context
import android.webkit.WebView
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import app.home.model.ButtonColorTheme
import java.time.LocalDate
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import link.mikan.mikanandroid.ui.subscribe.purchase.SubscribePurchaseViewModel

@Composable
private fun explainContent(
    buttonClick: () -> Unit,
    navBackClick: () -> Unit,
    description: String,
    webUrl: String,
    isBusinessCampaign: Boolean,
    subscriptionLandingPageColorType: ButtonColorTheme,
    compensationEndAt: LocalDate? = null
) {
    // For a business campaign with a known end date, the month and day are passed as format
    // arguments to the string resource; for example, month 3 and day 15 give arguments 3 and 15.
    // Otherwise the view model's text is used unchanged. This value becomes the description line
    // above the button, not the button label.
    val buttonText = if (isBusinessCampaign && compensationEndAt != null) {
        stringResource(
            ResourceIds.compensationEndDescription,
            compensationEndAt.monthValue,
            compensationEndAt.dayOfMonth
        )
    } else {
        description
    }

    // The label inside the button depends only on isBusinessCampaign, even when no end date is
    // known.
    val titleText = if (isBusinessCampaign) {
        stringResource(ResourceIds.campaignButtonLabel)
    } else {
        stringResource(ResourceIds.purchaseButtonLabel)
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // factory runs only when the view first enters composition, so a later change to webUrl
        // does not reload the page.
        AndroidView(
            factory = { context ->
                createWebView(webUrl, context)
            },
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        )
        Column(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(16.dp)
        ) {
            Image(
                painter = painterResource(DrawableIds.navBack),
                contentDescription = null,
                modifier = Modifier.clickable(
                    onClick = {
                        navigateBack(navBackClick)
                    },
                )
            )
        }
        // This column is declared after the WebView, so it draws on top of the page's lower edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
        ) {
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = AppFonts.getLocalTheme().dividerColor
            )
            showPurchaseSection(
                description = buttonText,
                buttonText = titleText,
                buttonClick = buttonClick,
                subscriptionLandingPageColorType = subscriptionLandingPageColorType
            )
        }
    }
}

private fun createWebView(webUrl: String, context: Context): WebView {
    val webView = WebView(context)
    webView.settings.javaScriptEnabled = true
    webView.loadUrl(webUrl)
    return webView
}

private fun navigateBack(navBackClick: () -> Unit) {
    navBackClick()
}

@Composable
fun explainScreen(clickOpenBottomSheet: () -> Unit) {
    // If the context is not a SubscribeActivity, the function returns before composing anything
    // and the screen stays empty.
    val context = LocalContext.current as? SubscribeActivity ?: return
    // With the activity as the store owner, both view models are tied to the activity, so other
    // composables in it that do the same get the same instances and state.
    val viewModel = hiltViewModel<SubscriptionViewModel>(viewModelStoreOwner = context)
    val subViewModel = hiltViewModel<SubscribePurchaseViewModel>(viewModelStoreOwner = context)
    val buttonText = viewModel.getButtonText()
    val webUrl = viewModel.planLabel
    val subscriptionLandingPageColor = viewModel.planState.getButtonTheme()

    explainContent(
        buttonClick = {
            onOpenBottomSheetClick(viewModel, clickOpenBottomSheet)
        },
        navBackClick = {
            finishActivity(context)
        },
        description = buttonText,
        webUrl = webUrl,
        isBusinessCampaign = viewModel.isBusinessCampaign(),
        subscriptionLandingPageColorType = subscriptionLandingPageColor,
        compensationEndAt = subViewModel.uiState.finalDateForBusinessCampaign
    )
    // Keyed on Unit, the effect runs once when this composable enters composition and is not rerun
    // on recomposition.
    LaunchedEffect(Unit) {
        viewModel.trackImpressionOnce()
    }
}

private fun onOpenBottomSheetClick(
    viewModel: SubscriptionViewModel,
    clickOpenBottomSheet: () -> Unit
) {
    // On every tap, the impression is tracked before the sheet opens.
    viewModel.trackImpression()
    clickOpenBottomSheet()
}

private fun finishActivity(activity: SubscribeActivity) {
    activity.finish()
}
