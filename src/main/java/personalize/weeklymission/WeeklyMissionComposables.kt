/*
 * Holds the spacer item lambdas that the weekly mission list places before and after its entries.
 * It also holds sample content that builds a fixed three-category StudyMenuState and renders the
 * detail screen with it inside AppTheme. The sample pairs each SkillCategory with a list of
 * MissionSubCategoryDetails that carry current and total points, wrapping each pair as a
 * StudyMenuItem. The screen then decides, entry by entry, how to lay those details out.
 */
package personalize.weeklymission

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.model.SkillCategoryType
import app.personalize3.MissionSubCategoryDetails
import app.personalize3.SkillCategory
import app.personalize3.SkillSubcategory
import app.personalize3.StudyMenuItem
import app.personalize3.StudyMenuState
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * A singleton holding composable lambdas. smallSpacerItem and largeSpacerItem are passed straight
 * to LazyListScope.item as content, so their receiver has to be LazyItemScope.
 */
@Suppress("Unused")
internal object WeeklyMissionComposables {
    /**
     * Added as the first list item. Because the list also uses spacedBy(16.dp), the first real
     * entry sits 16 + 16 = 32dp below the list's top padding.
     */
    val smallSpacerItem: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(16.dp)) }
    /**
     * Added as the last list item. With the 16dp item spacing, 120 + 16 = 136dp of scrollable
     * space follows the final entry.
     */
    val largeSpacerItem: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(120.dp)) }

    // Sample content for a named preview of the detail screen
    private val weeklyMissionPreview: @Composable ColumnScope.() -> Unit = {
        val itemVocabulary = SkillCategory(
            type = SkillCategoryType.VOCABULARY,
            name = "単語",
        )
        val day1Vocabulary = MissionSubCategoryDetails(
            subCategory = SkillSubcategory(
                name = "単語 1日目",
                description = "一般動詞、助動詞、状態動詞、使役動詞、知覚動詞",
            ),
            currentPoint = 600,
            totalPoint = 1000,
        )
        val day2Vocabulary = MissionSubCategoryDetails(
            subCategory = SkillSubcategory(
                name = "単語 2日目",
                description = "一般動詞、助動詞、状態動詞、使役動詞、知覚動詞",
            ),
            currentPoint = 300,
            totalPoint = 1000,
        )

        val itemGrammar = SkillCategory(
            type = SkillCategoryType.GRAMMAR,
            name = "文法",
        )
        val vGrammar = MissionSubCategoryDetails(
            subCategory = SkillSubcategory(
                name = "文法 1日目",
                description = "一般動詞、助動詞、状態動詞、使役動詞、知覚動詞",
            ),
            currentPoint = 1000,
            totalPoint = 1000,
        )

        val itemReading = SkillCategory(
            type = SkillCategoryType.READING,
            name = "リーディング",
        )
        val day1Reading = MissionSubCategoryDetails(
            subCategory = SkillSubcategory(
                name = "リーディング 1日目",
                description = "一般動詞、助動詞、状態動詞、使役動詞、知覚動詞",
            ),
            currentPoint = 1000,
            totalPoint = 1000,
        )
        val day2Reading = MissionSubCategoryDetails(
            subCategory = SkillSubcategory(
                name = "リーディング 2日目",
                description = "一般動詞、助動詞、状態動詞、使役動詞、知覚動詞",
            ),
            currentPoint = 400,
            totalPoint = 1000,
        )
        val day3Reading = MissionSubCategoryDetails(
            subCategory = SkillSubcategory(
                name = "リーディング 3日目",
                description = "一般動詞、助動詞、状態動詞、使役動詞、知覚動詞",
            ),
            currentPoint = 0,
            totalPoint = 1000,
        )

        val items = listOf(
            StudyMenuItem(
                category = itemVocabulary,
                details = listOf(
                    day1Vocabulary,
                    day2Vocabulary,
                ),
            ),
            StudyMenuItem(
                category = itemGrammar,
                details = listOf(
                    vGrammar,
                ),
            ),
            StudyMenuItem(
                category = itemReading,
                details = listOf(
                    day1Reading,
                    day2Reading,
                    day3Reading,
                ),
            ),
        )

        AppTheme {
            // With these items, the grammar entry has exactly one detail and renders as a single
            // LabeledRow, while vocabulary (two details) and reading (three) render through
            // ItemList. onConfirm is left at its empty default, so the screen's launch effect does
            // nothing here.
            PersonalizeWeeklyMissionDetailScreen(
                state = StudyMenuState(
                    items = items,
                    period = "10/01 - 10/07",
                ),
                onDismiss = {},
            )
        }
    }
}
