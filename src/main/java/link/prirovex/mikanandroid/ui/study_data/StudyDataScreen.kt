/*
 * Renders the study-data screen from one StudyDataUiState: a scrolling list with an optional
 * banner followed by one card per StudyState entry, plus an overlay drawn over the list while
 * loading or after a network error. StudyDataContent stacks the list and the overlay in one Box.
 * createStudyDataBody builds the LazyColumn and hands item creation to a local helper. The retry
 * and banner-click callbacks are passed unchanged to the error item and the banner image.
 */
package link.prirovex.mikanandroid.ui.study_data

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.components.drawItem
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.AppThemeValues
import app.teldavo.StudyState
import app.study.ui.ImageMessage
import app.study.ui.TeldaVoCard
import app.study.ui.StudyStreakAndBarChart
import app.study.ui.StudySummary

@Composable
fun StudyDataContent(
    uiState: StudyDataUiState,
    onRetry: () -> Unit = {},
    onBannerClick: () -> Unit = {},
) {
    AppTheme {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The list is declared first, so the overlay declared after it in the Box is drawn on
            // top instead of replacing it.
            createStudyDataBody(uiState, onBannerClick)
            // The overlay's surface background covers the list beneath it, and it fades in or out
            // whenever the combined flag condition changes.
            AnimatedVisibility(
                visible = uiState.isLoading || uiState.isNetworkError,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppThemeValues.colors.surface),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // When both flags are true only the spinner shows, because isLoading is
                    // matched first; the visibility test above ensures one branch applies whenever
                    // this is shown.
                    when {
                        uiState.isLoading -> {
                            CircularProgressIndicator(
                                color = AppThemeValues.colors.primary,
                                modifier = Modifier.align(Alignment.Center),
                            )
                        }
                        uiState.isNetworkError -> {
                            // The retry button calls onRetry directly; any change to the flags has
                            // to come back through a new uiState.
                            drawItem(
                                title = stringResource(ResourceIds.network_error),
                                onButtonClick = onRetry,
                            )
                        }
                    }
                }
            }

        }
    }
}

@Composable
private fun createStudyDataBody(
    uiState: StudyDataUiState,
    onBannerClick: () -> Unit = {},
) {
    // Adds items to the LazyColumn scope in display order: the leading gap and optional banner,
    // one item per StudyState, then a 16dp trailing spacer.
    fun buildStudyDataItems(
        state: StudyDataUiState,
        scope: LazyListScope
    ) {
        // With a banner the list opens with a 16dp spacer, the banner and an 8dp spacer; without
        // one it opens with just the 8dp spacer.
        if (state.bannerType != StudyDataUiState.BannerType.NONE) {
            scope.item { Spacer(modifier = Modifier.height(16.dp)) }
            scope.item {
                // The NONE branch cannot be reached under the outer check, but it keeps the when
                // exhaustive; mapping it to null skips the Image.
                val banner = when (state.bannerType) {
                    StudyDataUiState.BannerType.LITE -> DrawableIds.banner_lite
                    StudyDataUiState.BannerType.PREMIUM -> DrawableIds.banner_premium
                    StudyDataUiState.BannerType.BUSINESS_CAMPAIGN -> DrawableIds.banner_business_campaign
                    StudyDataUiState.BannerType.LIMITED_SALE -> DrawableIds.banner_limited_sale
                    StudyDataUiState.BannerType.NONE -> null
                }
                if (banner != null) {
                    // The clip comes before clickable, so the ripple is bounded by the 8dp rounded
                    // corners.
                    Image(
                        painter = painterResource(id = banner),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple(),
                                onClick = onBannerClick
                            ),
                        contentScale = ContentScale.Fit,
                    )
                }
            }
            scope.item { Spacer(modifier = Modifier.height(8.dp)) }
        } else {
            scope.item { Spacer(modifier = Modifier.height(8.dp)) }
        }
        // Items are built by index into studyDataItems, and every item gets the same null content
        // type whatever its StudyState subtype.
        scope.items(
            count = state.studyDataItems.size,
            contentType = { null },
        ) {
            // Each subtype sets its own leading gap: 8dp before the bar chart, 24dp before the
            // hours/days and count cards, and none before a message image.
            when (val item = state.studyDataItems[it]) {
                is StudyState.MukeoMessage -> ImageMessage(item.mukeoMessageImage, item.mukeoMessage)
                is StudyState.StudyDataBarChart -> {
                    Spacer(modifier = Modifier.size(8.dp))
                    // The last entry of weeklyStudyData is highlighted, so seven entries give
                    // highlightIndex 6; isActive comes from isUpdatingMaxStudyStreakDays.
                    StudyStreakAndBarChart(
                        currentStreak = item.currentStudyStreakDays,
                        bestStreak = item.maxStudyStreakDays,
                        isActive = item.isUpdatingMaxStudyStreakDays,
                        weeklyStudyData = item.weeklyStudyData,
                        targetValue = item.targetWordCount,
                        maxValue = item.yAxisMaximum,
                        highlightIndex = item.weeklyStudyData.lastIndex
                    )
                }
                is StudyState.StudyHoursAndDays -> {
                    Spacer(modifier = Modifier.size(24.dp))
                    TeldaVoCard(
                        studyDays = item.studyDays,
                        studyTimeToday = item.studyTimeToday,
                        studyTimeTotal = item.studyTimeTotal
                    )
                }
                is StudyState.StudyCount -> {
                    Spacer(modifier = Modifier.size(24.dp))
                    StudySummary(
                        rememberedQuestionCount = item.rememberedQuestionCount,
                        rememberedWordCount = item.rememberedWordCount,
                        totalStudiedCount = item.totalStudiedCount,
                        totalStudiedQuestionCount = item.totalStudiedQuestionCount,
                        totalStudiedWordAndQuestionCount = item.totalStudiedWordAndQuestionCount
                    )
                }
            }
        }
        scope.item { Spacer(modifier = Modifier.height(16.dp)) }
    }

    // The top padding equals the status-bar inset, so the first item starts below the status bar.
    val topPadding = WindowInsets.statusBars
        .only(WindowInsetsSides.Top)
        .asPaddingValues()
        .calculateTopPadding()
    // Only the start, top and end get padding (24dp on each side); the trailing 16dp spacer
    // supplies the bottom gap.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(AppThemeValues.colors.background),
        contentPadding = PaddingValues(start = 24.dp, top = topPadding, end = 24.dp),
    ) {
        buildStudyDataItems(
            state = uiState,
            scope = this
        )
    }
}
