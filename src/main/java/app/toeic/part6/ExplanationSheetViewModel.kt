/*
 * Holds the state for a results sheet that explains a question unit page by page, and sends
 * analytics events as the user moves through it. loadResultPage builds the state from the
 * repository's current question unit and the studied records. setPosition changes the page and
 * logs an impression for the question shown. Each impression also stores the question, unit and
 * session ids and a launch timestamp in state. sendCloseLog and sendScreenTimeLog read those
 * stored values, so they report whatever the latest impression recorded.
 */
package app.toeic.part6

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.util.FeedbackFormUrls
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionResponse
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa

class ExplanationSheetViewModel(
  savedStateHandle: SavedStateHandle,
  private val toeicRepository: QuestionUnitStore,
  private val loginRepository: AuthRepository,
) : TimeFormatViewModel() {

  /**
   * Replaced as a whole through copy or a new instance, and only from inside this class.
   */
  var state by mutableStateOf(ToeicPart6TestResultExplanationUiState())
    private set

  /**
   * Page 0 is the unit's body text and page n shows questions[n - 1], so page 2 logs
   * questions[1].id and page 0 logs an empty question id.
   */
  fun setPosition(position: Int) {
    // Setting the page already shown neither logs nor changes state.
    if (state.currentPage != position) {
      sendImpressionLog(
          questionId = if (position == 0) "" else state.questions[position - 1].id,
          questionUnitId = state.questionUnitId,
          isReview = false,
          sessionId = state.sessionId
      )
      state = state.copy(currentPage = position)
    }
  }

  /**
   * Choice labels by position, so the third choice of a question is titled "C".
   */
  private val alphabetLabels = ('A'..'Z').map { it.toString() }
  /**
   * Read once on first use; an absent key becomes an empty string.
   */
  private val bookId: String by lazy {
    savedStateHandle.get<String>("key_book_id") ?: ""
  }
  private val chapterId: String by lazy {
    savedStateHandle.get<String>("key_chapter_id") ?: ""
  }

  /**
   * Returns the question report URL built by FeedbackFormUrls from the signed-in user's email and
   * the given names.
   */
  fun buildShareTitle(
      bookName: String,
      chapterName: String,
      questionUnitOrDisplayId: String
  ): String {
    return FeedbackFormUrls.buildQuestionReportUrl(
        loginRepository.getUserEmail(),
        bookName,
        chapterName,
        questionUnitOrDisplayId
    )
  }

  fun sendImpressionLog(
      questionId: String,
      questionUnitId: String,
      isReview: Boolean,
      sessionId: String
  ) {
    viewModelScope.launch {
      ExerciseAnalytics.logExplanationImpression(
          bookId = bookId,
          chapterId = chapterId,
          questionId = questionId,
          questionUnitId = questionUnitId,
          isFromQuestion = isReview,
          sessionId = sessionId
      )
      // Runs inside the coroutine after the log call, and resets screenLaunchedAt on every
      // impression; sendScreenTimeLog measures from this value.
      state = state.copy(
          questionId = questionId,
          questionUnitId = questionUnitId,
          sessionId = sessionId,
          screenLaunchedAt = System.currentTimeMillis()
      )
    }
  }

  fun sendCloseLog() {
    viewModelScope.launch {
      ExerciseAnalytics.logQuitExplanation(
          bookId = bookId,
          chapterId = chapterId,
          questionId = state.questionId,
          questionUnitId = state.questionUnitId,
          sessionId = state.sessionId
      )
    }
  }

  fun sendScreenTimeLog() {
    viewModelScope.launch {
      // sessionTime is the milliseconds elapsed since the latest impression updated
      // screenLaunchedAt.
      ExerciseAnalytics.logResultDetailsSegueFromResult(
          bookId = bookId,
          chapterId = chapterId,
          questionTypeId = state.questionId,
          sessionTime = System.currentTimeMillis() - state.screenLaunchedAt
      )
    }
  }

  /**
   * currentPage defaults to 0, the body text page.
   */
  fun loadResultPage(currentPage: Int = 0, studiedRecords: List<DalvaZa>) {
    buildResultState(
        currentPage = currentPage,
        studiedRecords = studiedRecords
    )
  }

  private fun buildResultState(
      currentPage: Int,
      studiedRecords: List<DalvaZa>
  ) {
    // With no current unit, returns and leaves state unchanged.
    val questionUnit = toeicRepository.currentQuestionUnit ?: return
    val questions = questionUnit.questions
        .sortedWith(QuestionOrderComparator())
        .map { question ->
          val dalvaZa = studiedRecords
              .firstOrNull { it.questionId == question.id }
          val selectedChoiceId = dalvaZa?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
          val isCorrect =
              question.questionChoices.any { it.isCorrect && it.id == selectedChoiceId }

          val choices = question.questionChoices.mapIndexed { index, item ->
            ToeicPart6TestResultExplanationUiState.QuestionChoiceUiState(
                answerStatus = when {
                  // The correct choice is always marked Correct, picked or not. If B is correct
                  // and C was picked, B is Correct, C is Incorrect, and A and D are None.
                  item.isCorrect -> AnswerResult.Correct
                  item.id == selectedChoiceId -> AnswerResult.Incorrect
                  else -> AnswerResult.None
                },
                title = alphabetLabels[index],
                englishContent = item.choiceTextEn.orEmpty(),
                japaneseContent = item.choiceTextJa.orEmpty()
            )
          }

          ToeicPart6TestResultExplanationUiState.QuestionUiState(
              id = question.id,
              title = "Q." + question.displayId,
              questionEn = question.sentenceCommentaryEn.orEmpty(),
              questionJa = question.sentenceCommentaryJa.orEmpty(),
              explanation = question.explanationHtml,
              choices = choices,
              isCorrect = isCorrect
          )
        }

    // Timing comes from the first record; the question range spans first to last record.
    val lastRecord = studiedRecords.last()
    // studiedRecords must not be empty, since first() and last() throw NoSuchElementException on
    // an empty list.
    val firstRecord = studiedRecords.first()
    // isSolvedQuickly is false for zero or negative differences, so the view can hide the difference
    // then.
    val diffTime = firstRecord.diffTime.toLong()

    // Builds a fresh state, so fields not passed here, such as the ids stored by impressions, fall
    // back to the constructor's defaults.
    state = ToeicPart6TestResultExplanationUiState(
        questions = questions,
        bodyTextJa = questionUnit.resultSentenceHtmlJa.orEmpty(),
        bodyTextEn = questionUnit.resultSentenceHtmlEn.orEmpty(),
        currentPage = currentPage,
        firstQuestionNumber = firstRecord.questionNumber,
        lastQuestionNumber = lastRecord.questionNumber,
        answeredTime = formatSeconds(firstRecord.answeredSeconds.toLong()),
        recommendAnsweredSeconds = formatSeconds(questionUnit.recommendedAnswerSeconds?.toLong() ?: 0L),
        caption = questionUnit.recommendedAnswerSecondsCaption.orEmpty(),
        diffTime = formatDuration(diffTime),
        isSolvedQuickly = diffTime > 0L
    )
  }

  /**
   * Orders questions by ascending orderNumber before they are mapped to pages.
   */
  class QuestionOrderComparator : Comparator<QuestionResponse> {
    override fun compare(o1: QuestionResponse, o2: QuestionResponse): Int {
      return compareValues(o1.orderNumber, o2.orderNumber)
    }
  }
}
