/*
 * Draws one tappable menu cell from a MenuUiData: a full-width 64dp row holding the icon, an
 * optional count badge and the title. The whole row is clickable. The cell's MenuItemType routes
 * each click to exactly one of the five listeners passed in, so callers supply every listener even
 * though a given cell uses only one.
 */
package app.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts

object MenuScreen {
    /**
     * The listener to run is chosen from uiData.type only when the row is tapped, not when it is
     * composed.
     */
    @Composable
    fun MenuContent(
        uiData: MenuUiData,
        forSchoolExamCellClickListener: () -> Unit,
        settingCellClickListener: () -> Unit,
        announcementsClickListener: () -> Unit,
        qaClickListener: () -> Unit,
        debugClickListener: () -> Unit
    ) {
        // アイコン(件数バッジ付き)とタイトルを並べたメニューセル
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .clickable {
                    // Because clickable comes before padding, the whole row responds to taps,
                    // including the 16dp side insets.
                    dispatchClick(
                        uiData,
                        forSchoolExamCellClickListener,
                        settingCellClickListener,
                        announcementsClickListener,
                        qaClickListener,
                        debugClickListener
                    )
                }
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With this single child, SpaceBetween places the inner Row at the start edge.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // TopEnd alignment pins the badge over the icon's top-right corner, and the Box
                // takes the size of the larger of the two.
                Box(contentAlignment = Alignment.TopEnd) {
                    Image(
                        painter = painterResource(uiData.iconRes),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(AppFonts.localTheme.primaryText)
                    )
                    // The badge is drawn only for positive counts, so zero and negative counts
                    // show nothing. For example, a count of 3 shows "3" in a 16dp circle, and the
                    // circle stays 16dp however many digits the count has.
                    if (uiData.count > 0) {
                        Box(
                            modifier = Modifier
                                .size(16.dp)
                                .background(AppFonts.localTheme.badgeBackground, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            // The enclosing Box's Center alignment centres the number in the
                            // circle.
                            Text(
                                text = uiData.count.toString(),
                                color = AppFonts.localTheme.badgeText,
                                fontSize = 12.sp
                            )
                        }
                    }
                }
                // The 8dp start padding separates the title from the icon box.
                Text(
                    text = uiData.titleText,
                    modifier = Modifier.padding(start = 8.dp),
                    color = AppFonts.localTheme.primaryText,
                    fontSize = 14.sp
                )
            }
        }
    }

    /**
     * Each MenuItemType maps to exactly one listener. A new type needs both a branch here and a
     * matching listener parameter on MenuContent.
     */
    private fun dispatchClick(
        uiData: MenuUiData,
        forSchoolExamCellClickListener: () -> Unit,
        settingCellClickListener: () -> Unit,
        announcementsClickListener: () -> Unit,
        qaClickListener: () -> Unit,
        debugClickListener: () -> Unit
    ) {
        when (uiData.type) {
            MenuItemType.SCHOOL -> forSchoolExamCellClickListener()
            MenuItemType.SETTING -> settingCellClickListener()
            MenuItemType.ANNOUNCEMENT -> announcementsClickListener()
            MenuItemType.FAQ -> qaClickListener()
            MenuItemType.DEBUG -> debugClickListener()
        }
    }
}
