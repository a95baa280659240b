/*
 * Pairs each screen mode with its title string resource and the item mode its rows start in.
 */
package app.chapter

import androidx.annotation.StringRes
import link.prirovex.mikanandroid.R

/**
 * 画面のモード
 */
enum class ScreenMode(
    @param:StringRes val screenTitleResId: Int,
    val defaultItemMode: ItemMode
) {
    Normal(R.string.normal_screen_title, ItemMode.Normal),
    Select(R.string.select_screen_title, ItemMode.Select)
}
