/*
 * Builds the subscription purchase screen in Compose: a vertically scrollable layer with a cropped
 * background image, a centered title and the plan content, overlaid by a nav icon and a bottom bar
 * with a divider and a purchase button. Data flows down from SubscribePurchaseUiState, and user
 * actions go back up through the callbacks. Apart from the scroll position, nothing here holds
 * state. PurchaseScreenWithBackHandler wraps the screen so that a system back press runs the same
 * callback as the nav icon.
 */
package link.prirovex.mikanandroid.ui.subscribe.purchase

import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import subscribe.purchase.NavIconButton
import subscribe.purchase.SelectPurchaseContentComposable
import subscribe.purchase.Side
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.OverlayTheme
import link.mikan.mikanandroid.ui.subscribe.BillingPeriod

@Composable
fun PurchaseScreen(
    state: SubscribePurchaseUiState,
    navIconClick: () -> Unit,
    purchaseButtonClick: (String, Boolean) -> Unit,
    selectPlanClick: (BillingPeriod) -> Unit,
    onStateChanged: (Side) -> Unit,
) {
    // The outer Box stacks its children, so the nav icon and the bottom bar draw over the scrolled
    // content; fillMaxHeight gives BottomCenter the full height to align against.
    Box(modifier = Modifier.fillMaxHeight()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(
                    state = rememberScrollState(),
                )
        ) {
            // The 56dp padding sits in the layout, while the -172dp offset only moves where the
            // image is drawn, so it starts 116dp above the box top (56 - 172).
            Image(
                modifier = Modifier
                    .padding(top = 56.dp)
                    .offset(y = (-172).dp),
                painter = painterResource(id = R.drawable.purchase_background),
                contentDescription = null,
                contentScale = ContentScale.Crop,
            )
            // The Column is drawn after the image in the same Box, so the text lies on top of the
            // background, starting 60dp from the top.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.TopCenter)
                    .padding(
                        start = 20.dp,
                        top = 60.dp,
                        end = 20.dp,
                        bottom = 20.dp,
                    ),
            ) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.purchase_title),
                    color = OverlayTheme.current.secondaryText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(24.dp))
                PurchaseContent(state, selectPlanClick, onStateChanged)
                // This tall trailing gap lets the last plan content scroll up past the bottom bar,
                // which is overlaid at BottomCenter and would otherwise cover it.
                Spacer(modifier = Modifier.height(136.dp))
            }
        }
        // The nav icon is declared after the scrolling Box, so it is drawn above the content and
        // does not scroll with it.
        NavIconButton(
            painterResource(id = R.drawable.ic_nav_icon),
            navIconClick,
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
        ) {
            Divider(
                modifier = Modifier
                    .fillMaxWidth(),
                color = OverlayTheme.current.border,
            )
            // isRecommended is true only while the switch is on Side.Left; isSelected is fixed to
            // true.
            SelectPurchaseContentComposable(
                isRecommended = state.selectSwitchState == Side.Left,
                buttonText = stringResource(id = R.string.purchase_plan_name),
                isSelected = true,
                purchaseButtonClick = purchaseButtonClick,
            )
        }
    }
}

@Composable
fun PurchaseScreenWithBackHandler(
    state: SubscribePurchaseUiState,
    iconClick: () -> Unit,
    purchaseButtonClick: (String, Boolean) -> Unit,
    selectPlanClick: (BillingPeriod) -> Unit,
    onStateChanged: (Side) -> Unit,
) {
    // With enabled = true, every back press while this is composed calls iconClick in place of the
    // default back handling.
    BackHandler(enabled = true) {
        iconClick()
    }
    // The arguments are passed by name, so their order does not matter; iconClick also serves as
    // the nav icon callback.
    PurchaseScreen(
        state = state,
        selectPlanClick = selectPlanClick,
        purchaseButtonClick = purchaseButtonClick,
        onStateChanged = onStateChanged,
        navIconClick = iconClick
    )
}
