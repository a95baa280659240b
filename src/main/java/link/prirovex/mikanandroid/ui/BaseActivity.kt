package link.prirovex.mikanandroid.ui

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the screens that list words to select (written from the online test's result): it hears
 * when the list's selection mode starts and ends.
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun onSelectionModeStarted()

    abstract fun onSelectionModeEnded()
}
