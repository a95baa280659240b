/*
 * Shows a home banner as a full-width, rounded, clickable image whose drawable depends on the
 * subtype of HomeBannerUiState. The state's impression value, the list state and the type callback
 * go to LazyListItemImpression, and a click hands the whole state back through tags.
 */
package app.ui.content

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.home.HomeBannerUiState
import app.ui.components.LazyListItemImpression
import link.prirovex.mikanandroid.DrawableIds

/**
 * With no trigger given, the function remembers its own LazyListState, which no outer list shares.
 * Both callbacks default to doing nothing.
 */
@Composable
fun UiStateContent(
    uiState: HomeBannerUiState,
    trigger: LazyListState = rememberLazyListState(),
    selection: Modifier = Modifier,
    tags: (HomeBannerUiState) -> Unit = {},
    type: () -> Unit = {},
) {
    LazyListItemImpression(uiState.impression, trigger, type)
    // The caller's selection modifier is outermost. Padding comes before clip, so the 8dp rounding
    // applies to the inset area. Clip comes before clickable, so the ripple stays inside the
    // rounded shape. The remembered interaction source lasts across recompositions.
    Box(
        modifier = selection
            .fillMaxWidth()
            .padding(start = 20.dp, top = 16.dp, end = 20.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = { tags(uiState) },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // FillWidth scales each drawable to the Box width and lets its height follow the aspect
        // ratio. Any other subtype draws nothing, but the padded, clickable Box and the impression
        // call still run.
        when (uiState) {
            is HomeBannerUiState.HomeLiteBannerUiState -> Image(
                painter = painterResource(DrawableIds.topBgLiteBanner),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )

            is HomeBannerUiState.HomePremiumBannerUiState -> Image(
                painter = painterResource(DrawableIds.topBgPremiumBanner),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )

            is HomeBannerUiState.HomeSeasonalCampaignBannerUiState -> Image(
                painter = painterResource(DrawableIds.seasonalCampaignBanner),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )

            else -> {}
        }
    }

}
