package link.prirovex.mikanandroid.ui.book_detail.word

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.StudyMode
import app.study.input.Proficiency
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.AppThemeValues
import link.prirovex.mikanandroid.ui.book_detail.BookDetailUiState.WordBookDetailUiState

/**
 * The word book detail: the book, its chapters with their progress (a locked chapter asks for the plans), the audio
 * tracks and the e-book chapters. Its parameters are the ones WordBookDetailFragment, its one caller, passes; every
 * callback defaults to a no-op, so the screen can be built from a default UI state alone.
 */
@Composable
fun WordBookDetailScreen(
    uiState: WordBookDetailUiState = WordBookDetailUiState(),
    onTopBarBack: () -> Unit = {},
    onTapPlayButton: (String) -> Unit = {},
    onTapEbookChapter: (Int) -> Unit = {},
    onClickStartLearn: (Boolean) -> Unit = {},
    onClickUnlockEbook: () -> Unit = {},
    onClickShowRegisterDialog: () -> Unit = {},
    onClickShowUpdateReviewLimitDialog: () -> Unit = {},
    onClickPremiumBanner: () -> Unit = {},
    onClickLockedChapter: () -> Unit = {},
    onClickStartStudy: () -> Unit = {},
    onClickChapter: (Int) -> Unit = {},
    onClickQuestionList: (Int) -> Unit = {},
    onEnableNetwork: (Boolean) -> Unit = {},
    onClickBookIndex: () -> Unit = {},
    onClickStartEntireEbookLearn: () -> Unit = {},
    onClickStartChapterLearn: (StudyMode) -> Unit = {},
    onClickLearnSetting: () -> Unit = {},
    onClickTotalReviewDeclaration: () -> Unit = {},
    onCloseBanner: () -> Unit = {},
) {
    AppTheme {
        // The Box keeps the content clear of the status and navigation bars.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppThemeValues.colors.background)
                .systemBarsPadding()
        ) {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    TextButton(onClick = onTopBarBack) { Text("戻る") }
                    Text(uiState.bookDetail.name, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                }
                if (uiState.isDataLoading) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally).padding(24.dp))
                } else {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        item { BookHeader(uiState, onClickStartStudy, onClickBookIndex, onClickLearnSetting) }
                        itemsIndexed(uiState.chapters, key = { _, chapter -> chapter.id }) { index, chapter ->
                            val studied = chapter.progress.proficiencies.filter { it.proficiency != Proficiency.NONE }.sumOf { it.totalCount }
                            ChapterRow(
                                number = index + 1,
                                name = chapter.name,
                                totalCount = chapter.totalCount,
                                studiedCount = studied,
                                isLocked = chapter.progress.isLocked,
                                isNext = index == uiState.topChapterIndex,
                                onClick = { if (chapter.progress.isLocked && !uiState.isLearningFeatureAvailable) onClickLockedChapter() else onClickChapter(index) },
                                onClickWords = { onClickQuestionList(index) },
                            )
                        }
                        if (uiState.isAudioPlayerAvailable) {
                            itemsIndexed(uiState.audioTracks, key = { _, track -> "audio-" + track.id }) { _, track ->
                                Row(modifier = Modifier.fillMaxWidth().clickable { onTapPlayButton(track.id) }.padding(16.dp)) {
                                    Text("♪ " + track.title)
                                }
                            }
                        }
                        itemsIndexed(uiState.eBookUiData.orEmpty(), key = { _, ebook -> "ebook-" + ebook.eBookResource.id }) { index, _ ->
                            Row(modifier = Modifier.fillMaxWidth().clickable { onTapEbookChapter(index) }.padding(16.dp)) {
                                Text("電子書籍 " + (index + 1))
                            }
                        }
                        item { Spacer(modifier = Modifier.height(44.dp)) }
                    }
                }
            }
        }
    }
}

@Composable
private fun BookHeader(
    uiState: WordBookDetailUiState,
    onClickStartStudy: () -> Unit,
    onClickBookIndex: () -> Unit,
    onClickLearnSetting: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth().background(AppThemeValues.colors.surface).padding(16.dp)) {
        if (uiState.bookDetail.description.isNotEmpty()) Text(uiState.bookDetail.description, color = AppThemeValues.colors.sub)
        if (uiState.tags.isNotEmpty()) Text(uiState.tags.joinToString(" ") { "#" + it.name }, color = AppThemeValues.colors.sub)
        Text("全" + uiState.chapters.sumOf { it.totalCount } + "語・習得率" + uiState.totalProgress + "%")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = onClickStartStudy, enabled = uiState.chapters.isNotEmpty()) { Text("学習を始める") }
            TextButton(onClick = onClickBookIndex) { Text("目次") }
            TextButton(onClick = onClickLearnSetting) { Text("学習設定") }
        }
    }
}

@Composable
private fun ChapterRow(
    number: Int,
    name: String,
    totalCount: Int,
    studiedCount: Int,
    isLocked: Boolean,
    isNext: Boolean,
    onClick: () -> Unit,
    onClickWords: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text("第" + number + "章 " + name + (if (isLocked) " 🔒" else ""), fontWeight = if (isNext) FontWeight.Bold else FontWeight.Normal)
            Text("学習済み " + studiedCount + "/" + totalCount + "語", color = AppThemeValues.colors.sub, fontSize = 12.sp)
            LinearProgressIndicator(
                progress = if (totalCount == 0) 0f else studiedCount.toFloat() / totalCount,
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                color = AppThemeValues.colors.prirovexOrange,
            )
        }
        TextButton(onClick = onClickWords) { Text("単語一覧") }
    }
}
