package personalize.toeic.part5

import ui.toeic.part5.ToeicAnswerResult

// Written from the callers (the part 5 view models, screens and listener name the part's states
// by these names): the states the part's files hold, under the names their callers use.
typealias ToeicPart5Question = PersonalizeToeicPart5QuestionUiState
typealias ToeicPart5QuestionUnit = PersonalizeToeicPart5QuestionUnitUiState
typealias ToeicPart5QuestionUnitUiState = PersonalizeToeicPart5QuestionUnitUiState
typealias TestResultItemUiState = PersonalizeToeicPart5TestResultItemUiState
typealias ToeicPart5TestResult = PersonalizeToeicPart5TestResultUiState
typealias ExplanationSheetViewModel = PersonalizeToeicPart5TestResultExplanationSheetViewModel

/** The unit's answer (its toeicPart5TestResultType), as the screens read it. */
val PersonalizeToeicPart5QuestionUnitUiState.answerResult: ToeicAnswerResult get() = toeicPart5TestResultType
val PersonalizeToeicPart5QuestionUnitUiState.testResultType: ToeicAnswerResult get() = toeicPart5TestResultType
val PersonalizeToeicPart5QuestionUiState.isIncorrectOrSkip: Boolean get() = incorrectOrSkip

/** Whether the current unit is answered, as the practice screen reads it. */
val PersonalizeToeicPart5UiState.isAnswered: Boolean get() = currentQuestionUnitUiState?.toeicPart5TestResultType?.isAnswered == true
