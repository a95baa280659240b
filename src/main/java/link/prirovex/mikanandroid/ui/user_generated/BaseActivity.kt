package link.prirovex.mikanandroid.ui.user_generated

/**
 * Base of the user's own word screens (written from UgRankSelectActivity and EditUGWordActivity):
 * their view models come from the app's view-model component (the Hilt base's factory), and each
 * says how it shows and hides its loading.
 */
abstract class BaseActivity : link.mikan.mikanandroid.ui.word_details.BaseActivity() {
    abstract fun showLoading()

    abstract fun hideLoading()
}
