/*
 * Holds the display data for one menu cell and builds the standard list of cells. buildItems reads
 * the titles from string resources through the given Context and fills in the icon IDs, and each
 * cell's type later decides which click listener MenuScreen calls.
 */
package app.menu

import android.content.Context
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds

/**
 * メニューセル用の表示データ。カウントバッジの件数も保持する。
 */
class MenuUiData(
    val type: MenuItemType,
    val titleText: String,
    val iconRes: Int,
    val count: Int = 0
) {
    companion object {
        /**
         * Returns three or four cells in a fixed order: the exam cell only when showSchoolExam is
         * true, then setting, announcement and FAQ. It never adds a DEBUG cell.
         */
        fun buildItems(
            context: Context,
            showSchoolExam: Boolean,
            announcementCount: Int
        ): List<MenuUiData> {
            val items = mutableListOf<MenuUiData>()
            // For example, showSchoolExam=false with announcementCount=2 gives [SETTING,
            // ANNOUNCEMENT with count 2, FAQ].
            if (showSchoolExam) {
                items.add(
                    MenuUiData(
                        type = MenuItemType.SCHOOL,
                        titleText = context.resources.getString(ResourceIds.schoolExamMenuTitle),
                        iconRes = DrawableIds.schoolExamMenuIcon
                    )
                )
            }
            items.add(
                MenuUiData(
                    type = MenuItemType.SETTING,
                    titleText = context.resources.getString(ResourceIds.settingMenuTitle),
                    iconRes = DrawableIds.settingMenuIcon
                )
            )
            // Only this cell takes a count; the others keep the default 0, so MenuScreen draws no
            // badge for them.
            items.add(
                MenuUiData(
                    type = MenuItemType.ANNOUNCEMENT,
                    titleText = context.resources.getString(ResourceIds.announcementMenuTitle),
                    iconRes = DrawableIds.announcementMenuIcon,
                    count = announcementCount
                )
            )
            items.add(
                MenuUiData(
                    type = MenuItemType.FAQ,
                    titleText = context.resources.getString(ResourceIds.faqMenuTitle),
                    iconRes = DrawableIds.faqMenuIcon
                )
            )
            // The mutable list is returned through the read-only List type.
            return items
        }
    }
}
