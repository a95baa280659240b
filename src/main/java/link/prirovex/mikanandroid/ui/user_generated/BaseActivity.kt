package link.prirovex.mikanandroid.ui.user_generated

/**
 * Base of the user's own word screens (written from UgRankSelectActivity and EditUGWordActivity):
 * their view models come from the app's view-model component (the Hilt base's factory); a screen
 * hears when it is shown and hidden (resumed and paused) and says how it shows its loading.
 */
abstract class BaseActivity : link.mikan.mikanandroid.ui.word_details.BaseActivity() {
    open fun showLoading() {}

    open fun hideLoading() {}

    /** The screen loads again from its intent (the test result, back from the rank select). */
    open fun reload() = recreate()

    open fun onPageShown() {}

    open fun onPageHidden() {}

    override fun onResume() {
        super.onResume()
        onPageShown()
    }

    override fun onPause() {
        onPageHidden()
        super.onPause()
    }
}
