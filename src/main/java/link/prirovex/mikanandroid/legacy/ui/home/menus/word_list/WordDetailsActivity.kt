/*
 * Shows the details of one word passed in the launching intent. The view model loads the word's
 * HTML. The observer registered in onCreate renders a non-empty result in the web view and sends
 * an empty or failed result to lookUpWord. lookUpWord either opens the word's Weblio page directly
 * when the auto-open preference is set, or puts an empty-state view into the container. That view
 * offers a button to open the page and a switch that writes the auto-open preference.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.word_list

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import browser.UrlOpener
import disposables.DisposableBag
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ViewIds
import worddetails.WordDetailsViewModel

class WordDetailsActivity : AppCompatActivity() {
    companion object {
        /**
         * Builds the intent that onCreate reads back through KEY_WORD; the word is its only extra.
         */
        fun createIntent(context: Context, word: String): Intent {
            return Intent(context, WordDetailsActivity::class.java).apply {
                putExtra(KEY_WORD, word)
            }
        }
    }

    private lateinit var viewModel: WordDetailsViewModel

    private val disposables = DisposableBag()

    /**
     * Lazy, so the default preferences are fetched on first use once the activity exists;
     * lookUpWord and showEmptyState read it and onAutoOpenToggled writes it.
     */
    private val preferences: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_word_details)
        supportActionBar?.t(true)
        supportActionBar?.y(R.string.title_word_details)

        viewModel = ViewModelProvider.NewInstanceFactory()
            .create(WordDetailsViewModel::class.java)
        // A missing extra becomes the empty string, which is still passed to loadWordHtml and
        // later formatted into the lookup URL.
        val word = intent.getStringExtra(KEY_WORD) ?: ""
        viewModel.wordHtml.observe(this) { result ->
            // Without local details the word is looked up on Weblio instead
            val content = result.getOrNull() ?: ""
            if (content.isEmpty()) {
                lookUpWord(word)
            } else {
                // Both the base URL and the history URL are null, and the HTML string is decoded
                // as UTF-8.
                findViewById<WebView>(ViewIds.wordDetailsWebView).loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
            }
        }
        viewModel.loadWordHtml(word, this)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The layout is inflated with attachToRoot false, so the view is attached only by the explicit
     * addView below, after the container has been cleared.
     */
    private fun showEmptyState(word: String) {
        val weblioUrl = getString(R.string.weblio_base_url, word)
        LayoutInflater.from(this)
            .inflate(R.layout.fragment_word_details_empty_state, findViewById<ConstraintLayout>(ViewIds.wordDetailsContainer), false)
            .apply {
                findViewById<TextView>(ViewIds.emptyStateWordText).text = word
                findViewById<Button>(ViewIds.openWeblioButton).setOnClickListener { view ->
                    openWeblio(weblioUrl, this@WordDetailsActivity, view)
                }
                // When auto-open is already stored as on, the switch is hidden. Otherwise each
                // toggle writes its checked state through onAutoOpenToggled.
                if (preferences.getBoolean(AUTO_OPEN_WEBLIO, false)) {
                    findViewById<Switch>(ViewIds.autoOpenWeblioSwitch).visibility = View.GONE
                } else {
                    findViewById<Switch>(ViewIds.autoOpenWeblioSwitch)
                        .setOnCheckedChangeListener { _, isChecked ->
                            onAutoOpenToggled(this@WordDetailsActivity, isChecked)
                        }
                }
            }
            .let {
                // Removing all children first means the container ends up holding just the
                // empty-state view, even if the observer runs more than once.
                findViewById<ConstraintLayout>(ViewIds.wordDetailsContainer).removeAllViews()
                findViewById<ConstraintLayout>(ViewIds.wordDetailsContainer).addView(it)
            }
    }

    private fun lookUpWord(word: String) {
        // The key comes from a string resource here, while showEmptyState and onAutoOpenToggled
        // use the AUTO_OPEN_WEBLIO constant.
        if (preferences.getBoolean(getString(R.string.key_preferences_auto_open_weblio), false)) {
            val weblioUrl = getString(R.string.weblio_base_url, word)
            // Opens the page outside this activity and leaves the web view as the layout left it.
            UrlOpener(weblioUrl).open(this)
        } else {
            showEmptyState(word)
        }
    }

    private fun openWeblio(weblioUrl: String, activity: WordDetailsActivity, view: View) {
        UrlOpener(weblioUrl).open(activity)
    }

    private fun onAutoOpenToggled(activity: WordDetailsActivity, isChecked: Boolean) {
        // Stores the switch state under AUTO_OPEN_WEBLIO, the same key showEmptyState reads to
        // decide whether to hide the switch.
        activity.preferences.edit {
            putBoolean(AUTO_OPEN_WEBLIO, isChecked).apply()
        }
    }
}

private const val KEY_WORD = "key_word"
private const val AUTO_OPEN_WEBLIO = "key_preferences_auto_open_weblio"
