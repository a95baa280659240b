package components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.book.mapper.GetBookDetailInfoEntity
import app.study.input.Proficiency
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.graphql.common.BookType
import link.prirovex.mikanandroid.ui.book_detail.LearningMode

/**
 * Written from its caller (the practice book detail screen): the book's title, tags and question count, a start
 * button (off while loading or with no chapters) and the favourite toggle.
 */
@Composable
fun BookDetailHeader(
    title: String,
    tags: List<String>,
    coverUrl: String,
    questionCount: Int,
    isFavorite: Boolean,
    isLoading: Boolean,
    hasQuestions: Boolean,
    isPremiumUser: Boolean,
    bookType: BookType,
    showQuestionCount: Boolean,
    isStartEnabled: Boolean,
    onStartClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onTabToggle: (Boolean) -> Unit,
    onInterstitialDismiss: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(title, fontWeight = FontWeight.Bold, color = AppFonts.localTheme.textPrimary)
        Text(tags.joinToString(" "), color = AppFonts.localTheme.textSecondary)
        if (showQuestionCount) Text(stringResource(R.string.practice_book_question_count, questionCount), color = AppFonts.localTheme.textSecondary)
        Row {
            TextButton(onClick = onStartClick, enabled = isStartEnabled && !isLoading) { Text(stringResource(R.string.practice_book_start)) }
            TextButton(onClick = onFavoriteClick) {
                Text(stringResource(if (isFavorite) R.string.practice_book_unfavorite else R.string.practice_book_favorite))
            }
        }
    }
}

/**
 * Written from its callers (the practice and word book detail screens' question tabs): a row for each chapter with its
 * name, question count and a question-list button that hands the index to onQuestionClick (a word book's: its number, studied
 * words and a word-list button, below the start (onAudioPlayClick) and, where the user's plan locks chapters, the plans
 * (onPrepareClick); a locked chapter's tap goes to onLearnModeClick), the chosen one in bold; a tap hands the chapter's index on.
 */
@Composable
fun QuestionTypeTabContent(
    chapterList: List<GetBookDetailInfoEntity.Chapter>,
    selectedChapterIndex: Int,
    learningMode: LearningMode,
    isPremiumUser: Boolean,
    bookType: BookType,
    onPrepareClick: () -> Unit,
    onLearnModeClick: () -> Unit,
    onAudioPlayClick: () -> Unit,
    onTrackSelect: (Int) -> Unit,
    onQuestionClick: (Int) -> Unit,
    onAddFavoriteSuccess: () -> Unit,
) {
    // A word book's tab starts with its start and, where the user's plan locks chapters, the plans
    if (learningMode == LearningMode.Word) Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
        TextButton(onClick = onAudioPlayClick) { Text(stringResource(R.string.book_detail_learn_start)) }
        if (chapterList.any { it.progress.isLocked }) TextButton(onClick = onPrepareClick) { Text(stringResource(R.string.word_tab_premium_banner)) }
    }
    chapterList.forEachIndexed { index, chapter ->
        // A word book's chapter: its number, its words studied so far, and its word list (the word book detail's word tab)
        if (learningMode == LearningMode.Word) Row(Modifier.fillMaxWidth().clickable { if (chapter.progress.isLocked) onLearnModeClick() else onTrackSelect(index) }.padding(16.dp, 8.dp)) {
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.word_chapter_title, index + 1, chapter.name), color = AppFonts.localTheme.textPrimary,
                    fontWeight = if (index == selectedChapterIndex) FontWeight.Bold else FontWeight.Normal)
                val studied = chapter.progress.proficiencies.filter { it.proficiency != Proficiency.NONE }.sumOf { it.totalCount }
                Text(stringResource(R.string.word_chapter_studied, studied, chapter.totalCount), color = AppFonts.localTheme.textSecondary)
            }
            TextButton(onClick = { onQuestionClick(index) }) { Text(stringResource(R.string.word_chapter_word_list)) }
        } else
        Row(Modifier.fillMaxWidth().clickable { onTrackSelect(index) }.padding(16.dp, 12.dp)) {
            Text(chapter.name, Modifier.weight(1f), color = AppFonts.localTheme.textPrimary,
                fontWeight = if (index == selectedChapterIndex) FontWeight.Bold else FontWeight.Normal)
            Text(stringResource(R.string.practice_chapter_question_count, chapter.totalCount), color = AppFonts.localTheme.textSecondary)
            TextButton(onClick = { onQuestionClick(index) }) { Text(stringResource(R.string.practice_chapter_question_list)) }
        }
    }
}
