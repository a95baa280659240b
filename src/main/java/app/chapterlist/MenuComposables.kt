/*
 * Supplies ready-made composable lambdas for two menu rows and three chapter list entries, built
 * from string resources or fixed chapter names. The row lambdas run in RowScope and the chapter
 * lambdas in LazyItemScope, so they fit row content slots and lazy list items respectively.
 */
package app.chapterlist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import app.chapter.ItemMode
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.primaryText
import link.prirovex.mikanandroid.compose.theme.secondaryText

/**
 * Fixed menu rows and sample chapter items with hardcoded names.
 */
object MenuComposables {
    val menuItemFirst: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds.firstMenuItemLabel), color = primaryText(), fontWeight = FontWeight.Bold)
    }

    /**
     * Same layout as the first row, but it uses the secondary text colour, which sets it apart
     * from the first row.
     */
    val menuItemSecond: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ResourceIds.secondMenuItemLabel), color = secondaryText(), fontWeight = FontWeight.Bold)
    }

    /**
     * The first sample chapter.
     */
    val chapterOne: @Composable LazyItemScope.() -> Unit = {
        ChapterListItem("Chapter1", TextFieldValue("Chapter1"), chapterNumber = 1)
    }

    /**
     * Only this entry passes Select mode and a click handler. The handler is empty, so tapping it
     * has no effect.
     */
    val chapterTwo: @Composable LazyItemScope.() -> Unit = {
        ChapterListItem("Chapter2", TextFieldValue("Chapter2"), chapterNumber = 2, itemMode = ItemMode.Select, onClick = {})
    }

    val chapterFour: @Composable LazyItemScope.() -> Unit = {
        ChapterListItem("Chapter4", TextFieldValue("Chapter4"), chapterNumber = 4)
    }
}
