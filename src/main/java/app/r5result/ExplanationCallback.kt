package app.r5result

/**
 * Screen events sent from the explanation UI to its host.
 */
interface ExplanationCallback {
  fun onBack()
  fun onNext()
  fun onRetry()
  fun onFinish()
  fun onChoiceSelected(question: Question2, choice: Question2.Choice)
  fun onPageSelected(page: Int)
}
