/*
 * Renders the promotional banner of a subscription purchase screen with Compose.
 * showSubscribeState reads a SubscribePurchaseUiState, gets the activity's
 * SubscribePurchaseViewModel, and picks exactly one of three banners: a dated business campaign, a
 * limited offer shown with a formatted time string, or a default footer. Every banner uses the
 * same outer Row styling (full width, 8.dp vertical padding, surface background). The two
 * promotional banners also cap their text column at 164.dp. None of the banners holds state; all
 * inputs arrive as parameters or string resources.
 */
package subscribe.purchase

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import link.mikan.mikanandroid.ui.subscribe.purchase.SubscribePurchaseViewModel
import link.prirovex.mikanandroid.ui.subscribe.purchase.SubscribePurchaseUiState
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity
import java.time.LocalDate

/**
 * Shows the campaign's final month and day in a highlighted label, then campaign text and a swap
 * icon, with the campaign image beside them. finalDate is non-null, so the caller must check for
 * null before calling.
 */
@Composable
fun showFinalDate(finalDate: LocalDate) {
    // Padding comes before background in the chain, so the surface color fills only the area
    // inside the 8.dp top and bottom padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 8.dp)
            .background(color = AppTheme.colors.surface),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // heightIn sets only a maximum, so the column can be shorter than 164.dp but never taller.
        Column(
            modifier = Modifier
                .heightIn(max = 164.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // monthValue and dayOfMonth are 1-based ints passed as format arguments in that order,
            // so month 3, day 5 supplies 3 then 5. The resource string must take two arguments in
            // that order.
            Text(
                text = stringResource(
                    id = ResourceIds.subscribe_final_date,
                    finalDate.monthValue,
                    finalDate.dayOfMonth
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(2.dp))
                    .background(color = AppTheme.colors.highlight),
                color = AppTheme.colors.onSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppTheme.fontFamily,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(id = ResourceIds.subscribe_business_campaign),
                color = AppTheme.colors.secondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(modifier = Modifier.height(12.dp))
            Image(
                painter = painterResource(id = DrawableIds.ic_swap_horizontal),
                contentDescription = null
            )
        }
        Spacer(modifier = Modifier.height(24.dp))
        // align(Bottom) overrides the Row's CenterVertically for this image only, so it sits on
        // the row's bottom edge while the column stays centered.
        Image(
            painter = painterResource(id = DrawableIds.img_business_campaign),
            contentDescription = null,
            modifier = Modifier.align(Alignment.Bottom)
        )
    }
}

/**
 * Same layout as showFinalDate, except that the highlighted label takes the already formatted time
 * string as its single format argument, and the secondary text is 12.sp rather than 14.sp.
 */
@Composable
fun showLimitedOffer(limitedOfferFormattedTime: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 8.dp)
            .background(color = AppTheme.colors.surface),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier
                .heightIn(max = 164.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(
                    id = ResourceIds.subscribe_special_offer,
                    limitedOfferFormattedTime
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(2.dp))
                    .background(color = AppTheme.colors.highlight),
                color = AppTheme.colors.onSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppTheme.fontFamily,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(id = ResourceIds.subscribe_limited_time_offer),
                color = AppTheme.colors.secondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(modifier = Modifier.height(12.dp))
            Image(
                painter = painterResource(DrawableIds.ic_swap_horizontal),
                contentDescription = null
            )
        }
        Spacer(modifier = Modifier.height(24.dp))
        Image(
            painter = painterResource(DrawableIds.img_limited_offer),
            contentDescription = null,
            modifier = Modifier.align(Alignment.Bottom)
        )
    }
}

/**
 * Default banner: description text beside a footer image, with no format arguments and no height
 * cap. It is shown both when a coupon code is applied and when no promotion applies.
 */
@Composable
fun showSubscribeFooter() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 8.dp)
            .background(color = AppTheme.colors.surface),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = ResourceIds.description_subscribe_unit),
            color = AppTheme.colors.secondary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Image(
            painter = painterResource(DrawableIds.img_subscribe_footer),
            contentDescription = null
        )
    }
}

/**
 * Chooses one banner per composition. The branches are tested in order, so the first true
 * condition wins.
 */
@Composable
fun showSubscribeState(state: SubscribePurchaseUiState) {
    // The view model is scoped to SubscribeActivity; outside of it nothing is shown.
    val activity = LocalContext.current as? SubscribeActivity
    // as? yields null instead of throwing when the composition's context is not a
    // SubscribeActivity, and returning here renders nothing.
    if (activity == null) {
        return
    }
    // Passing the activity as the ViewModelStoreOwner returns the view model scoped to that
    // activity, not to a navigation destination.
    val model: SubscribePurchaseViewModel = hiltViewModel(activity)
    // An applied coupon takes precedence over every promotion and shows the footer.
    if (state.isApplyCouponCode) {
        showSubscribeFooter()
    } else if (model.isProPlusEligible() && state.finalDateForBusinessCampaign != null) {
        showFinalDate(finalDate = state.finalDateForBusinessCampaign)
    } else if (state.isLimitedOffer) {
        // formatRemainingTime is called again on every recomposition that reaches this branch.
        showLimitedOffer(model.formatRemainingTime())
    } else {
        showSubscribeFooter()
    }
}
