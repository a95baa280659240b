package link.prirovex.mikanandroid.ui.test

import link.mikan.mikanandroid.ui.word_details.BaseActivity

/**
 * Base of the four-choice test (written from TestActivity): its view model from the app's view-model
 * component; it hears when the user leaves the app (home) and comes back.
 */
abstract class TestBaseActivity : BaseActivity() {
    private var leftApp = false

    abstract fun onAppBackground()

    abstract fun onAppForeground()

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        leftApp = true
        onAppBackground()
    }

    override fun onRestart() {
        super.onRestart()
        if (leftApp) onAppForeground()
        leftApp = false
    }
}
