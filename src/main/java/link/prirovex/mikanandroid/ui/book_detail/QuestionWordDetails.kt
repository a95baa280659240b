/*
 * Carries one question word's text, proficiency, audio URL, selection and bookmark state with its
 * click callbacks, so a row can render and report actions.
 */
package link.prirovex.mikanandroid.ui.book_detail

import app.content.PartOfSpeech
import app.study.input.Proficiency

data class QuestionWordDetails(
    val id: String = "",
    val japaneseWord: String = "",
    val englishWord: String = "",
    val proficiency: Proficiency = Proficiency.NONE,
    val audioUrl: String = "",
    val isSelected: Boolean = false,
    val partOfSpeech: PartOfSpeech,
    val onClickAudioIcon: () -> Unit = {},
    val onClickQuestionDetail: () -> Unit = {},
    val isBookmarked: Boolean = false,
    val onBookmarkQuestion: (Boolean) -> Unit = {},
)
