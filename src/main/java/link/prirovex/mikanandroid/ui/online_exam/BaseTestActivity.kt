package link.prirovex.mikanandroid.ui.online_exam

import link.mikan.mikanandroid.ui.word_details.BaseActivity

/**
 * Base of the online test (written from OnlineTestActivity): its view model from the app's view-model
 * component, as the four-choice test's base serves it; the test hears when a review of its words
 * starts and ends.
 */
abstract class BaseTestActivity : BaseActivity() {
    abstract fun onReviewStarted()

    abstract fun onReviewEnded()
}
