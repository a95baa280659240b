/*
 * Shows the dictionary entry for one word passed in through the launching intent. onCreate
 * observes the view model's result and then asks it to load the word; non-empty HTML is rendered
 * in content_view. An empty or failed result goes to openWord, which either opens the
 * weblio_base_url page for the word at once or, when the auto-open preference is off, replaces the
 * layout's contents with an empty-state view. That view offers a button to open the page and a
 * switch that stores the auto-open choice.
 */
package link.mikan.mikanandroid.ui.home.menus.word_list

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_word_details.*
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ViewIds
import link.mikan.mikanandroid.utils.LinkOpener

class WordDetailsActivity : AppCompatActivity() {

    companion object {
        /**
         * The word is the only input; onCreate reads it back under the same key and treats a
         * missing extra as an empty string.
         */
        fun createIntent(context: Context, word: String): Intent {
            val intent = Intent(context, WordDetailsActivity::class.java)
            intent.putExtra(EXTRA_KEY_WORD, word)
            return intent
        }

        private const val EXTRA_KEY_WORD = "key_word"
    }

    private lateinit var viewModel: WordDetailsViewModel
    private val disposables = CompositeDisposable()
    /**
     * Lazy, so the default preferences are only fetched on first use from showEmptyState or
     * openWord, after the Activity exists as a Context.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(
            this
        )
    }

    private fun showEmptyState(word: String) {
        // The word is substituted as the format argument of the weblio_base_url string resource.
        val url = getString(R.string.weblio_base_url, word)
        val inflater = LayoutInflater.from(this)
        val fragmentView =
            inflater.inflate(R.layout.fragment_word_details_empty_state, constraint_layout, false)
        val textWord = fragmentView.findViewById<TextView>(ViewIds.word_details_empty_state_word)
        textWord.text = word
        val buttonOpen = fragmentView.findViewById<Button>(ViewIds.word_details_empty_state_open_button)
        buttonOpen.setOnClickListener { LinkOpener(url).open(this) }
        // When auto-open is already on, the switch is hidden; otherwise every change of the switch
        // writes its checked state to this literal preference key.
        if (sharedPreferences.getBoolean("key_preferences_auto_open_weblio", false)) {
            val toggle = fragmentView.findViewById<Switch>(ViewIds.word_details_empty_state_auto_open_weblio_toggle)
            toggle.visibility = View.GONE
        } else {
            val toggle = fragmentView.findViewById<Switch>(ViewIds.word_details_empty_state_auto_open_weblio_toggle)
            toggle.setOnCheckedChangeListener { _, isChecked ->
                sharedPreferences.edit {
                    putBoolean("key_preferences_auto_open_weblio", isChecked).apply()
                }
            }
        }
        // Clearing first leaves the empty state as the only child, so a repeated call replaces the
        // view instead of stacking a second copy.
        constraint_layout.removeAllViews()
        constraint_layout.addView(fragmentView)
    }

    private fun openWord(word: String) {
        // The preference defaults to false, so unless it has been set, an empty lookup shows the
        // empty state rather than leaving the app.
        if (sharedPreferences.getBoolean(getString(R.string.key_preferences_auto_open_weblio), false)) {
            LinkOpener(getString(R.string.weblio_base_url, word)).open(this)
        } else {
            showEmptyState(word)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word_details)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.title_word_details)
        viewModel =
            ViewModelProvider.NewInstanceFactory().create(WordDetailsViewModel::class.java)
        val inputWord = intent.getStringExtra(EXTRA_KEY_WORD) ?: ""
        viewModel.wordDetails().observe(
            this,
            Observer {
                // A failed or empty lookup falls back to the web dictionary
                val html = it.getOrNull() ?: ""
                if (html.isEmpty()) {
                    openWord(inputWord)
                } else {
                    // A null base URL is passed, and the HTML is interpreted as UTF-8 text.
                    content_view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                }
            }
        )
        // The observer is registered before the load is requested; an empty inputWord is still
        // sent.
        viewModel.loadWord(inputWord, this)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?) =
        when (item?.itemId) {
            // The toolbar's up arrow is handled as a back press, and returning true marks the item
            // as consumed.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
}
