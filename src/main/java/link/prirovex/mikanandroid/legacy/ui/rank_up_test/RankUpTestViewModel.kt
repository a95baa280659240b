/*
 * Gathers the data for a rank-up test screen and publishes it as one RankUpModel through
 * rankUpModel. load fetches book content alongside the book's chapters, keeps the target chapters,
 * takes the target category and rank from one of them, and collects distinct categories.
 * sendViewReadyLog sends an independent log.
 */
package link.prirovex.mikanandroid.legacy.ui.rank_up_test

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import link.prirovex.mikanandroid.legacy.domain.model.Chapter
import ol.ProgressStore
import logging.LogRepository
import ql.BookContentRepository

class RankUpTestViewModel(private val bookContentRepository: BookContentRepository,
                          private val chapterRepository: ProgressStore,
                          private val logRepository: LogRepository): ViewModel() {

  private var mutableRankUpModel = MutableLiveData<RankUpModel>()
  val rankUpModel: MutableLiveData<RankUpModel> = mutableRankUpModel

  fun load(bookId: String, targetChapterIds: List<String>, scopeChapterIds: List<String>) = viewModelScope.launch {
    // Started before the chapter fetch so both can overlap; it is awaited only once the chapter
    // work is done.
    val deferredBookContent = async { bookContentRepository.getBookContent(bookId, scopeChapterIds) }
    val chapters = withContext(Dispatchers.Default) { chapterRepository.getChapters(bookId) }
    // Keeps the repository's chapter order, not the order of targetChapterIds.
    val unlockTargetChapters = chapters.filter { targetChapterIds.contains(it.chapter.id) }
    // With no match nothing is published and observers keep their previous value.
    if (unlockTargetChapters.isEmpty()) return@launch
    // 要素が1つならそれを、複数なら最後から2番目の要素を対象とする
    val chapter = if (unlockTargetChapters.size == 1) unlockTargetChapters[0] else unlockTargetChapters[unlockTargetChapters.lastIndex - 1]
    // For matches A, B, C the chosen chapter is B, so B supplies both target ids.
    val targetLegacyCategoryId = chapter.chapter.legacyCategoryId
    val targetLegacyRankId = chapter.chapter.legacyRankId
    // toSet keeps first-seen order, so [3, 1, 3, 2] becomes [3, 1, 2].
    val legacyCategoryIds = chapters.map { it.chapter.legacyCategoryId } // distinctValue
      .toSet().toList()
    val bookContent = deferredBookContent.await()
    mutableRankUpModel.value = RankUpModel(
      bookContent,
      unlockTargetChapters,
      targetLegacyCategoryId,
      targetLegacyRankId,
      legacyCategoryIds
    )
  }

  /**
   * Runs independently of load.
   */
  fun sendViewReadyLog(id: Long) =
    viewModelScope.launch { logRepository.sendLog(id, "rank_up_test") }

  companion object

  data class RankUpModel(
    val bookContent: BookContent,
    val unlockTargetChapters: List<Chapter>,
    val targetLegacyCategoryId: Int,
    val targetLegacyRankId: Int,
    val legacyCategoryIds: List<Int>
  )
}
