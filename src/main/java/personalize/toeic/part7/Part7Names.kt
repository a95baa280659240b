package personalize.toeic.part7

// Written from the callers (the part 7 view models, screens and sheets name the part's states by
// these names): the states the part's files hold, under the names their callers use.
internal typealias Part7QuestionUnitUiState = PersonalizeToeicPart7QuestionUnitUiState
internal typealias Part7QuestionUiState = PersonalizeToeicPart7QuestionUiState
internal typealias Part7ChoiceUiState = PersonalizeToeicPart7QuestionUiState.Choice
internal typealias Part7TestResultUiState = PersonalizeToeicPart7TestResultUiState
