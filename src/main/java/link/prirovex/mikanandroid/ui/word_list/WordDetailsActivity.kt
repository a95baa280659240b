/*
 * Shows the definition of one word passed in through the launching intent: onCreate reads the
 * word, observes the view model's definitionResult and asks the view model to load that word. When
 * a result arrives, a non-empty HTML string is rendered in the WebView. An empty or failed result
 * instead either opens the Weblio URL directly, when the auto-open preference is on, or replaces
 * the content container with an empty-state layout. That layout offers a button to open Weblio
 * and, unless auto-open is already enabled, a switch that writes the preference back to the
 * default shared preferences.
 */
package link.prirovex.mikanandroid.ui.word_list

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager

import disposable.DisposableBag
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ViewIds
import navigation.UrlOpener

class WordDetailsActivity : AppCompatActivity() {

    private lateinit var viewModel: WordDetailsViewModel

    private val disposables = DisposableBag()
    private val preferences: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(this) }

    companion object {
        /**
         * Builds the launch intent; the word travels under the "key_word" extra, the same key
         * onCreate reads back.
         */
        fun createIntent(context: Context, word: String): Intent {
            return Intent(context, WordDetailsActivity::class.java).apply {
                putExtra("key_word", word)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_word_details)
        supportActionBar?.t(true)
        supportActionBar?.y(R.string.title_word_details)
        // NewInstanceFactory.create calls the no-argument constructor directly, so each onCreate
        // gets a new view model instance instead of one kept across configuration changes.
        viewModel = ViewModelProvider.NewInstanceFactory().create(WordDetailsViewModel::class.java)

        // A missing extra becomes an empty word, which is still passed to load and to the result
        // handler.
        val word = intent.getStringExtra("key_word") ?: ""
        viewModel.definitionResult.h(this) {
            onResultLoaded(this, word, it)
        }
        viewModel.load(word, this)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun onResultLoaded(activity: WordDetailsActivity, word: String, result: Result<String>) {
        // A failed result is treated as an empty definition
        val definitions = result.getOrDefault("")
        if (definitions.isEmpty()) {
            // When definitions are not found, fallback to weblio
            activity.openWeblioOrShowEmptyState(word)
        } else {
            // With null base and history URLs the HTML string is loaded as given, and relative
            // links inside it have no site to resolve against.
            activity.findViewById<WebView>(ViewIds.definitionWebView)
                .loadDataWithBaseURL(null, definitions, "text/html", "utf-8", null)
        }
    }

    private fun openWeblioOrShowEmptyState(word: String) {
        val autoOpen = preferences.getBoolean(getString(R.string.key_preferences_auto_open_weblio), false)
        if (autoOpen) {
            // The word is substituted into the weblio_base_url format string to build the search
            // URL.
            val url = getString(R.string.weblio_base_url, word)
            UrlOpener(url).open(this)
        } else {
            showEmptyState(word)
        }
    }

    private fun showEmptyState(word: String) {
        val url = getString(R.string.weblio_base_url, word)
        val activity = this
        // Inflated against the container with attachToRoot false so it gets ConstraintLayout
        // params; it is attached below only after the container is emptied.
        val inflated = LayoutInflater.from(this)
                .inflate(R.layout.fragment_word_details_empty_state, findViewById<ConstraintLayout>(ViewIds.contentContainer), false)
        inflated.findViewById<TextView>(ViewIds.wordText).text = word
        inflated.findViewById<Button>(ViewIds.openWeblioButton).setOnClickListener {
            openWeblio(url, activity, it)
        }
        val autoOpenWeblio = preferences.getBoolean("key_preferences_auto_open_weblio", false)
        if (autoOpenWeblio) {
            // Hide switching auto open weblio if autoOpenWeblio was enabled
            inflated.findViewById<Switch>(ViewIds.autoOpenWeblioSwitch).visibility = View.GONE
        } else {
            inflated.findViewById<Switch>(ViewIds.autoOpenWeblioSwitch).setOnCheckedChangeListener { button, checked ->
                saveAutoOpenPreference(activity, button, checked)
            }
        }
        // Removing every child first drops whatever the container showed before, such as the
        // WebView, so only the empty state remains.
        findViewById<ConstraintLayout>(ViewIds.contentContainer).apply {
            removeAllViews()
            addView(inflated)
        }
    }

    private fun openWeblio(url: String, activity: WordDetailsActivity, view: View?) {
        UrlOpener(url).open(activity)
    }

    /**
     * Stores the switch's checked state under the auto-open key; the button argument is not used.
     */
    private fun saveAutoOpenPreference(activity: WordDetailsActivity, button: CompoundButton, checked: Boolean) {
        activity.preferences.edit {
            putBoolean("key_preferences_auto_open_weblio", checked).apply()
        }
    }
}
