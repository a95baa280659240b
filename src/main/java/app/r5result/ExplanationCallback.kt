/*
 * Declares event handlers for back, settings, retry, page finish, choice selection and page
 * changes.
 */
package app.r5result

interface ExplanationCallback {
  fun onBack()
  fun onClickSetting()
  fun onRetry()
  fun onPageFinished()
  fun onChoiceSelected(question: R5QuestionUiState, choice: R5QuestionUiState.Choice)
  fun onPageSelected(page: Int)
}
