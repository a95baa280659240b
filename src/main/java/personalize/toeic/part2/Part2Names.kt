package personalize.toeic.part2

import app.toeic.part2.AnswerResult

// Written from the callers (the part 2 practice and result screens name the part's states by
// these names): the states the part's files hold, under the names their callers use.
typealias PersonalizeToeicPart2TestResultItem = PersonalizeToeicPart2TestResultItemUiState
internal typealias PersonalizeToeicPart2TestResultViewModel = TestResultViewModel

/** The audio caution dialog (its "don't show next time" box), as the practice screen reads it. */
val PersonalizeToeicPart2UiState.confirmDialogState: PersonalizeToeicPart2UiState.PlayAudioCautionDialogState get() = playAudioCautionDialogState
val PersonalizeToeicPart2UiState.PlayAudioCautionDialogState.isShowing: Boolean get() = show
val PersonalizeToeicPart2UiState.PlayAudioCautionDialogState.isChecked: Boolean get() = isDontShowNextTime
val PersonalizeToeicPart2UiState.currentUnitState: PersonalizeToeicPart2QuestionUnitUiState? get() = currentQuestionUnitState
val PersonalizeToeicPart2UiState.showSetting: Boolean get() = shouldShowSettingBottomSheet
val PersonalizeToeicPart2UiState.explanationDisplayMode get() = currentAutoShowDescriptionSetting
val PersonalizeToeicPart2UiState.isAnswerImageVisible: Boolean get() = shouldShowAnswerIcon
/** The explanation display dialog is offered once the first explanation was closed, until a mode is chosen. */
val PersonalizeToeicPart2UiState.isExplanationDisplayModeDialogEnabled: Boolean get() = isAlreadyClosedExplainFirst
val PersonalizeToeicPart2UiState.isExplanationDisplayModeUnselected: Boolean get() = showInitialExplainDialog

val PersonalizeToeicPart2QuestionUnitUiState.unitId: String get() = id
val PersonalizeToeicPart2QuestionUnitUiState.singlePageUiStates: List<PersonalizeToeicPart2QuestionUiState> get() = questions
val PersonalizeToeicPart2QuestionUnitUiState.answerStatus: AnswerResult get() = toeicPart2TestResultType
val PersonalizeToeicPart2QuestionUiState.script: String get() = sentence
val PersonalizeToeicPart2QuestionUiState.Choice.isSelected: Boolean get() = selected
