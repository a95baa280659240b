package app.ixsanex.r4

import app.ixsanex.log.ExerciseAnalytics
import app.ixsanex.log.ExplanationDisplayMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class QuizViewModel {
    /**
     * Falls back to empty ids when no current unit or first question exists.
     */
    private fun startupCoroutine() {
        // 画面起動時彼年問題表示
        ExerciseAnalytics.instance.logQuestionImpression(
            bookId = bookIdOf(),
            chapterId = chapterIdOf(),
            questionId = uiState.currentQuestionUnitUiState?.questions?.get(0)?.questionId ?: "",
            questionUnitId = uiState.currentQuestionUnitUiState?.id ?: "",
            sessionId = sessionId,
        )
    }

    /**
     * 少し待ってから読み込み処理を実行する
     */
    private suspend fun loadQuestionUnitsDelay(loadActions: () -> Unit) {
        // Waits 200 ms before loading; loadActions runs on the caller's context.
        delay(200)
        loadActions()
    }

    /**
     * 少し待ってから読み込み処理を実行する
     */
    private suspend fun loadWrongUnitsDelay(loadActions: () -> Unit) {
        delay(500)
        loadActions()
    }

    /**
     * 少し待ってからメインスレッドで処理を実行する
     */
    private suspend fun openExplainDelay(openActions: () -> Unit) {
        // Waits 500 ms, then switches to the main dispatcher so openActions runs on the main
        // thread.
        delay(500)
        withContext(Dispatchers.Main) {
            openActions()
        }
    }

    /**
     * 解答の判定が終わった後の統計処理を行う
     * > なんやねんこの英語
     */
    private suspend fun postStudiedRecordsCoroutine(
        testResultType: R4TestResultType,
        postFinished: () -> Unit
    ) {
        // Only the unit at currentQuestionUnitIndex changes: it takes the result and every
        // question in it is marked answered; other units stay as they are.
        setUiState(
            uiState.copy(
                questionUnitUiStates = uiState.questionUnitUiStates.mapIndexed { index, unit ->
                    if (index == uiState.currentQuestionUnitIndex) {
                        unit.copy(
                            r4TestResultType = testResultType,
                            questions = unit.questions.map {
                                it.copy(
                                    isAlreadyAnswered = true
                                )
                            }
                        )
                    } else {
                        unit
                    }
                }
            )
        )

        // Explanation is skipped when the setting hides it, or the answer is correct and only
        // mistakes are shown, unless the initial explain dialog is up; only then is postFinished
        // called here.
        if ((uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.NOT_SHOW ||
                    testResultType == R4TestResultType.CORRECT &&
                    uiState.currentAutoShowDescriptionSetting == ExplanationDisplayMode.ONLY_MISTAKE) && !uiState.showInitialExplainDialog
        ) {
            // 解説を表示しない時は少し待ってから終了処理を行う
            delay(200)
            postFinished()
        }
    }
}
