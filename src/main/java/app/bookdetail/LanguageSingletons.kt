/*
 * Provides two reusable composable lambdas for the book detail screen. One is a full-width 16dp
 * band painted in the theme background, used as a lazy list item. The other is a footer that
 * passes a fixed list of five noun entries into Content. Both live in an internal object, so each
 * lambda is built once and is visible only within this module.
 */
package app.bookdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.content.PartOfSpeech
import app.study.input.Proficiency
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.ui.book_detail.QuestionWordDetails

internal object LanguageSingletons {
    /**
     * Unlike the plain Spacer gaps in the other objects, fillMaxWidth plus background makes this
     * strip visibly coloured across the whole row.
     */
    val firstItemContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(16.dp)
                .background(AppFonts.theme.background),
        )
    }

    // Sample word list shown with one entry per proficiency level
    val footerContent: @Composable () -> Unit = {
        Content(
            count = 100,
            questions = listOf(
                QuestionWordDetails(
                    japaneseWord = "\u65e5\u672c\u8a9e",
                    englishWord = "Japanese",
                    proficiency = Proficiency.NONE,
                    partOfSpeech = PartOfSpeech.NOUN,
                ),
                QuestionWordDetails(
                    japaneseWord = "\u82f1\u8a9e",
                    englishWord = "English",
                    proficiency = Proficiency.WEAK,
                    partOfSpeech = PartOfSpeech.NOUN,
                ),
                QuestionWordDetails(
                    japaneseWord = "\u4e2d\u56fd\u8a9e",
                    englishWord = "Chinese",
                    proficiency = Proficiency.UNCERTAIN,
                    partOfSpeech = PartOfSpeech.NOUN,
                ),
                QuestionWordDetails(
                    japaneseWord = "\u97d3\u56fd\u8a9e",
                    englishWord = "Korean",
                    proficiency = Proficiency.CERTAIN,
                    partOfSpeech = PartOfSpeech.NOUN,
                ),
                QuestionWordDetails(
                    japaneseWord = "\u30c9\u30a4\u30c4\u8a9e",
                    englishWord = "German",
                    proficiency = Proficiency.PERFECT,
                    partOfSpeech = PartOfSpeech.NOUN,
                ),
            ),
        )
    }
}
