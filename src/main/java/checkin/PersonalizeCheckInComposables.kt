/*
 * Holds reusable composable lambdas for the check-in screens: one renders the weekly review
 * content with fixed sample data, and three draw fixed-height gaps for lazy lists. The review
 * lambda builds three StudyMenuItem values, each a category plus its per-day subcategory points.
 * It passes them, with a message and a reaction image, into a LastWeeklySummaryUiState. The gap
 * lambdas take LazyItemScope as receiver so they can be handed straight to a lazy list item as its
 * content.
 */
package checkin

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.model.SkillCategoryType
import personalize.PersonalizeMukeoMessage
import app.personalize3.LastWeeklySummaryUiState
import app.personalize3.MissionSubCategoryDetails
import app.personalize3.SkillCategory
import app.personalize3.SkillSubcategory
import app.personalize3.StudyMenuItem
import reaction.ReactionType

/**
 * As a singleton object, each lambda below is created once, and every caller shares the same
 * instance.
 */
object PersonalizeCheckInComposables {

    /**
     * Rebuilds its sample state inside the lambda on each composition and passes a no-op onNext,
     * so it never navigates. The points cover the empty, partial and full cases: vocabulary 600
     * and 300 of 1000, grammar 1000 of 1000, and reading 1000, 400 and 0 of 1000. The overall rate
     * is a literal 75, not computed from these points.
     */
    val checkInEntryPreview: @Composable () -> Unit = {
        val vocabularyMenuItem = StudyMenuItem(
            category = SkillCategory(type = SkillCategoryType.VOCABULARY, name = "単語"),
            details = listOf(
                MissionSubCategoryDetails(
                    subCategory = SkillSubcategory(
                        name = "単語 1日目",
                        description = "一般動詞、助動詞、状態動詞、使役動詞、知覚動詞",
                    ),
                    currentPoint = 600,
                    totalPoint = 1000,
                ),
                MissionSubCategoryDetails(
                    subCategory = SkillSubcategory(
                        name = "単語 2日目",
                        description = "一般動詞、助動詞、状態動詞、使役動詞、知覚動詞",
                    ),
                    currentPoint = 300,
                    totalPoint = 1000,
                ),
            ),
        )
        val grammarMenuItem = StudyMenuItem(
            category = SkillCategory(type = SkillCategoryType.GRAMMAR, name = "文法"),
            details = listOf(
                MissionSubCategoryDetails(
                    subCategory = SkillSubcategory(
                        name = "文法 1日目",
                        description = "一般動詞、助動詞、状態動詞、使役動詞、知覚動詞",
                    ),
                    currentPoint = 1000,
                    totalPoint = 1000,
                ),
            ),
        )
        val readingMenuItem = StudyMenuItem(
            category = SkillCategory(type = SkillCategoryType.READING, name = "リーディング"),
            details = listOf(
                MissionSubCategoryDetails(
                    subCategory = SkillSubcategory(
                        name = "リーディング 1日目",
                        description = "一般動詞、助動詞、状態動詞、使役動詞、知覚動詞",
                    ),
                    currentPoint = 1000,
                    totalPoint = 1000,
                ),
                MissionSubCategoryDetails(
                    subCategory = SkillSubcategory(
                        name = "リーディング 2日目",
                        description = "一般動詞、助動詞、状態動詞、使役動詞、知覚動詞",
                    ),
                    currentPoint = 400,
                    totalPoint = 1000,
                ),
                MissionSubCategoryDetails(
                    subCategory = SkillSubcategory(
                        name = "リーディング 3日目",
                        description = "一般動詞、助動詞、状態動詞、使役動詞、知覚動詞",
                    ),
                    currentPoint = 0,
                    totalPoint = 1000,
                ),
            ),
        )
        PersonalizeCheckInWeeklyReviewContent(
            uiState = LastWeeklySummaryUiState(
                totalAchievementRate = 75,
                weeklyMissionCategoryUiState = listOf(vocabularyMenuItem, grammarMenuItem, readingMenuItem),
                mukeoMessage = PersonalizeMukeoMessage(
                    message = "今週も頑張ったね！",
                    image = ReactionType.KIRA_LANDSCAPE,
                ),
            ),
            onNext = {},
        )
    }

    /**
     * A 24 dp vertical gap, meant to be passed as a lazy list item between other items.
     */
    val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(24.dp))
    }

    /**
     * Draws the same 24 dp gap as spacerItem, held as its own separate value.
     */
    val spacerItemAlt: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(24.dp))
    }

    /**
     * A 200 dp gap, more than eight times the height of the two 24 dp gaps above.
     */
    val largeSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(200.dp))
    }

}
