/*
 * Renders a screen in Compose: inside AppTheme it shows a centered progress spinner while uiState
 * is loading, and otherwise a vertical list with user info, menu cells, a horizontal banner row
 * and three footer links. Every tap goes to a lambda supplied by the caller, so the composable
 * only reads uiState and the shared AppPreferences singleton and keeps no state of its own. The
 * menu cell list is rebuilt from a stored preference and the unread announcement count each time
 * the composable recomposes. An error flag in uiState shows a short toast, keyed so it does not
 * repeat while the flag stays set.
 */
package app.menu

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.compose.theme.AppFonts
import link.mikan.mikanandroid.compose.theme.AppTheme
import link.mikan.mikanandroid.data.model.AppPreferences
import app.menu.MenuScreen.MenuContent
import mypage2.MyPageUiState
import plan.PlanTier

/**
 * Each parameter is a callback forwarded to a row or a banner; the two carousel callbacks receive
 * the PlanTier of the banner that was tapped or shown.
 */
@Composable
fun MyPageContent(
    uiState: MyPageUiState,
    highSchoolClickListener: () -> Unit,
    prirovexTestClickListener: () -> Unit,
    rankingClickListener: () -> Unit,
    forSchoolExamCellClickListener: () -> Unit,
    settingCellClickListener: () -> Unit,
    announcementsClickListener: () -> Unit,
    qaClickListener: () -> Unit,
    carouselItemClickListener: (PlanTier) -> Unit,
    carouselItemImpListener: (PlanTier) -> Unit,
    termsOfServiceClickListener: () -> Unit,
    licenseClickListener: () -> Unit,
    debugClickListener: () -> Unit,
    onClickForSchoolLp: () -> Unit,
) {
    AppTheme {
        val context = LocalContext.current
        // The list is not remembered, so it is rebuilt and the preference is read again on every
        // recomposition; a change to the school registration flag only shows after the next
        // recomposition.
        val myPageCells: List<MenuUiData> = MenuUiData.buildItems(
            context,
            AppPreferences.getInstance().hasRegisteredForSchool(context),
            uiState.unreadAnnouncementCount
        )

        // The effect restarts only when isError changes, so the toast shows once when the flag
        // becomes true (or is already true on first composition) and shows again only if the flag
        // goes false and then true.
        LaunchedEffect(key1 = uiState.isError, block = {
            if (uiState.isError) {
                Toast.makeText(context, R.string.error_message, Toast.LENGTH_SHORT).show()
            }
        })

        // While loading, none of the list is composed, so no click can reach a listener and no
        // banner impression is reported.
        if (uiState.isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = AppFonts.localTheme.background),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    color = AppFonts.localTheme.primary,
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = AppFonts.localTheme.background)
                    .padding(top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding())
            ) {
                // The four items are separated by 16dp gaps, with 40dp of padding above the first
                // and below the last.
                LazyColumn(
                    contentPadding = PaddingValues(vertical = 40.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    item {
                        // UiData is built from the nickname and school name in uiState each time
                        // this item composes.
                        val uiData: UiData =
                            UiData.create(uiState.nickName, uiState.schoolName)
                        UserInfoSection(
                            uiData = uiData,
                            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp),
                            highSchoolClickListener = highSchoolClickListener,
                            prirovexTestClickListener = prirovexTestClickListener,
                            rankingClickListener = rankingClickListener
                        )
                    }

                    item {
                        // All menu cells sit inside one lazy item, so they are composed together
                        // rather than one by one; MenuContent receives all five cell listeners and
                        // the cell decides which one applies.
                        myPageCells.forEach { cell ->
                            MenuContent(
                                cell,
                                forSchoolExamCellClickListener,
                                settingCellClickListener,
                                announcementsClickListener,
                                qaClickListener,
                                debugClickListener
                            )
                        }
                    }

                    item {
                        LazyRow(
                            contentPadding = PaddingValues(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(20.dp),
                        ) {
                            // Each banner is a PlanTier whose resourceId supplies the drawable. An
                            // empty bannerList yields an empty row that still takes its 16dp gap
                            // in the column. The impression callback can fire many times for one
                            // banner, because layout runs again when the row scrolls or
                            // recomposes.
                            items(uiState.bannerList) { banner ->
                                Image(
                                    painter = painterResource(banner.resourceId),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(8.dp))
                                        .clickable { carouselItemClickListener(banner) }
                                        // reports an impression whenever the banner is laid out
                                        .onGloballyPositioned { carouselItemImpListener(banner) }
                                )
                            }
                        }
                    }

                    // The three footer rows share one item; each is 64dp tall, and clickable comes
                    // before padding, so the tap area covers the full width including the 16dp
                    // side padding.
                    item {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(64.dp)
                                .clickable { onClickForSchoolLp() }
                                .padding(start = 16.dp, end = 16.dp),
                            verticalArrangement = Arrangement.Center
                        ) {
                            Text(
                                text = stringResource(R.string.for_school_lp),
                                color = AppFonts.localTheme.text,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center
                            )
                        }

                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(64.dp)
                                .clickable { termsOfServiceClickListener() }
                                .padding(start = 16.dp, end = 16.dp),
                            verticalArrangement = Arrangement.Center
                        ) {
                            Text(
                                text = stringResource(R.string.terms_of_service),
                                color = AppFonts.localTheme.text,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center
                            )
                        }

                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(64.dp)
                                .clickable { licenseClickListener() }
                                .padding(start = 16.dp, end = 16.dp),
                            verticalArrangement = Arrangement.Center
                        ) {
                            // Unlike the two rows above it, this text sets no textAlign, so it
                            // uses the default alignment.
                            Text(
                                text = stringResource(R.string.license),
                                color = AppFonts.localTheme.text,
                                fontSize = 14.sp
                            )
                        }
                    }
                }
            }
        }
    }
}
