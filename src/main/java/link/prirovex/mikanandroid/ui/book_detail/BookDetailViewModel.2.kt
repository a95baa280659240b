/*
 * Loads a book outline into mutableOutline, either for a given book id or for the first tutorial
 * candidate that has a free book, and sets _flagState when today's studied word count reaches the
 * daily goal. Both load paths collect a repository Flow in viewModelScope and pass errors to
 * CrashReporter and ErrorLogger instead of rethrowing them.
 */
package link.prirovex.mikanandroid.ui.book_detail

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.ui.book_list.TutorialBookSelector
import link.prirovex.mikanandroid.utils.DateParser
import logging.CrashReporter
import logging.ErrorLogger
import preference.TutorialBookType
import preference.TutorialCategory
import preference.UserPreferences

class BookDetailViewModel : ViewModel() {

    fun load(
        bookId: String,
        applyRemote: Boolean
    ) {
        viewModelScope.launch {
            bookOutlineRepository.getBookOutline(bookId, applyRemote = applyRemote)
                .catch {
                    CrashReporter.report(it)
                    ErrorLogger.log(it)
                }
                .collect { value ->
                    if (preferences.shouldUpdateBook(
                            context,
                            value.bookDetail.book.id
                        ) && applyRemote
                    ) {
                        applyOutlineSuspend(
                            value,
                            value.bookDetail.book.isPremium
                        )
                    }
                    mutableOutline.value = value
                }
        }
    }

    fun tutorialLoad(
        context: Context,
        applyRemote: Boolean
    ) {
        viewModelScope.launch {
            // チュートリアル候補の本から、無料の本を含む最初の Flow を選ぶ
            withContext(Dispatchers.IO) {
                val userPreferences = UserPreferences.getInstance()
                val categories =
                    userPreferences.getTutorialCategory(context) ?: TutorialCategory.NONE
                val type =
                    userPreferences.getTutorialBookType(context) ?: TutorialBookType.OTHERS
                TutorialBookSelector().selectBookIds(
                    categories,
                    type
                ).map {
                    userPreferences.setTutorialBookId(
                        context,
                        it
                    )
                    bookOutlineRepository.getBookOutline(
                        it,
                        applyRemote = applyRemote
                    )
                }.firstOrNull {
                    val bookOutline = it.firstOrNull { book -> book.bookDetail.book.priceType == "free" }
                    if (bookOutline != null) {
                        setSelectedChapterId(
                            bookOutline.bookDetail.book.id
                        )
                    }
                    bookOutline != null
                }
            }
                ?.catch {
                    CrashReporter.report(it)
                    ErrorLogger.log(it)
                }
                ?.collect { value ->
                    preferences.setTutorialBookName(
                        context,
                        value.bookDetail.book.name
                    )
                    mutableOutline.value = value
                }
        }
    }

    fun showDailyAchievementIfNeeded(context: Context) {
        viewModelScope.launch {
            val target: Int = UserPreferences.getInstance().getDailyGoalWordCount(context)
            val totalStudyWords =
                withContext(Dispatchers.IO) { dailyStudyRecordRepository.getStudyRecord(0) }

            // 目標の学習単語数に達していれば達成
            val remain = target - totalStudyWords.wordCount
            withContext(Dispatchers.Main) {
                // For example, with a target of 30, a wordCount of 32 gives remain -2, so the flag
                // follows canShowAchievement; a wordCount of 25 gives remain 5 and the flag is
                // false.
                _flagState.value = remain <= 0 && DateParser.canShowAchievement(
                    context
                )
            }
        }
    }
}
