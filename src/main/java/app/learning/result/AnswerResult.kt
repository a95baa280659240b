/*
 * Maps each of the two answer outcomes to the badge and button colors, title and test-button flag
 * the result UI shows, choosing by a when over the constant. The color getters are marked
 * composable, so they can only be read during composition, where AppFonts.localTheme is read;
 * title and hasTestButton have no such mark.
 */
package app.learning.result

import resources.IconResources2
import androidx.compose.runtime.Composable
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * 正誤ごとのバッジ・ボタンの色とタイトルを提供する
 */
enum class AnswerResult {
    CORRECT, // 正解
    INCORRECT, // 不正解
    ;

    @get:Composable
    val badgeBackgroundColor
        get() = when (this) {
            CORRECT -> AppFonts.localTheme.correctBadgeBackground
            INCORRECT -> AppFonts.localTheme.incorrectBadgeBackground

        }

    @get:Composable
    val badgeTextColor
        get() = when (this) {
            CORRECT -> AppFonts.localTheme.correctBadgeText
            INCORRECT -> AppFonts.localTheme.incorrectBadgeText
        }
    @get:Composable
    val buttonBackgroundColor
        get() = when (this) {
            CORRECT -> AppFonts.localTheme.correctButtonBackground
            INCORRECT -> AppFonts.localTheme.incorrectButtonBackground
        }
    @get:Composable
    val buttonTextColor get() = AppFonts.localTheme.buttonText
    val title
        get() = when (this) {
            CORRECT -> IconResources2.correctTitle
            INCORRECT -> IconResources2.incorrectTitle
        }
    /**
     * Only INCORRECT gets the test button; each when here is exhaustive, so a new constant will
     * not compile until every when covers it.
     */
    val hasTestButton
        get() = when (this) {
            CORRECT -> false
            INCORRECT -> true
        }
}
