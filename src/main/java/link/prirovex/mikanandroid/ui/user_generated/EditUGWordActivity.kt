/*
 * Provides a screen for adding or editing one user-made word: English and Japanese text, a part of
 * speech, and the rank (chapter) it belongs to. The companion's launch intents set a mode extra.
 * onCreate opens Realm, reads the mode and an optional word, and lets the view model load the book
 * before setupViews fills the form. Every text edit, dialog choice or rank pick goes through
 * updateSaveButtons, which enables saving only while isInputValid passes. Saving writes the word
 * to Realm through UserGeneratedRank and to the view model, updates UserPreferences, and finishes.
 * Back, up and toolbar navigation all go through a discard confirmation dialog.
 */
package link.prirovex.mikanandroid.ui.user_generated

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import link.prirovex.mikanandroid.legacy.HistoryItem
import data.UserPreferences
import database.UserGeneratedRank
import disposables.DisposableBag
import link.prirovex.mikanandroid.R

import io.realm.Realm
import io.realm.exceptions.RealmFileException

/**
 * ButterKnife fills the bound view fields in onCreate, so they are null until bind runs, and every
 * use of them goes through a safe call.
 */
class EditUGWordActivity : BaseActivity() {
    private val viewModel: EditUGWordViewModel by viewModels()
    @JvmField
    @BindView(R.id.button_commit_save)
    var commitSaveButton: Button? = null
    @JvmField
    @BindView(R.id.button_continue_save)
    var continueSaveButton: Button? = null
    @JvmField
    @BindView(R.id.edit_text_english)
    var englishEditText: EditText? = null
    @JvmField
    @BindView(R.id.edit_text_japanese)
    var japaneseEditText: EditText? = null
    @JvmField
    @BindView(R.id.nav_footer)
    var navigationFooter: ImageView? = null
    @JvmField
    @BindView(R.id.text_parts_of_speech)
    var partsOfSpeechText: Button? = null
    @JvmField
    @BindView(R.id.progress_bar)
    var progressBar: ProgressBar? = null
    @JvmField
    @BindView(R.id.button_rank)
    var rankButton: Button? = null
    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null

    private val disposables = DisposableBag()
    /**
     * This is a position in the parts_of_speech arrays, where -1 means nothing has been chosen.
     * isInputValid blocks saving in that state, which keeps partsOfSpeechKey from indexing with
     * -1.
     */
    private var partsOfSpeechIndex = -1
    /**
     * Set in onCreate from the mode extra, this decides button visibility, whether the form is
     * prefilled, whether a menu appears, and which save branch runs.
     */
    private var mode: Mode? = null
    /**
     * This is lateinit because opening the database can fail in onCreate, so onDestroy checks
     * isInitialized before closing it.
     */
    private lateinit var realm: Realm

    /**
     * Sent as a Serializable intent extra, which Kotlin enums support, and read back with a cast
     * in onCreate.
     */
    private enum class Mode {
        ADD, EDIT
    }

    /**
     * Lets the code that opens the part-of-speech dialog chain its next step after a choice is
     * made.
     */
    private interface ChoiceCallback {
        fun onChosen()
    }

    /**
     * Returns RESULT_OK with key_back_flag set to the view model's ready value. The dialog and id
     * parameters exist only to match the button listener signature.
     */
    private fun finishWithBackFlag(dialog: DialogInterface, id: Int) {
        val intent = Intent()
        intent.putExtra("key_back_flag", viewModel.ready)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Maps the chosen index to the integer at the same position in parts_of_speech_keys. The names
     * array and the keys array are read with one shared index, so they must stay aligned.
     */
    private val partsOfSpeechKey: Int
        get() {
            val keys = resources.getIntArray(R.array.parts_of_speech_keys)
            return keys[partsOfSpeechIndex]
        }

    /**
     * The input counts as valid only when both texts are non-empty, a rank has been picked, and a
     * part of speech is chosen. A picked rank shows up as button text that no longer equals the
     * placeholder string.
     */
    private fun isInputValid(): Boolean {
        return englishEditText?.text.toString().isNotEmpty()
                && japaneseEditText?.text.toString().isNotEmpty()
                && rankButton?.text.toString() != getString(R.string.text_user_generated_rank)
                && partsOfSpeechIndex != -1
    }

    private fun onNavigationClicked(view: View) {
        showDiscardConfirmation()
    }

    /**
     * Only the first character of the name is shown; for example, a name "Noun" would appear as
     * "N".
     */
    private fun setPartsOfSpeechText(text: String) {
        partsOfSpeechText?.text = text[0].toString()
    }

    /**
     * Searches the keys array for the word's part-of-speech key. The matching index then picks
     * both the displayed name and the stored index.
     */
    private fun setPartsOfSpeechFrom(word: HistoryItem) {
        val key = word.partOfSpeech.key
        val keys = resources.getIntArray(R.array.parts_of_speech_keys)
        var index = 1 // used when the key is not in the list
        for (i in keys.indices) {
            if (keys[i] == key) {
                index = i
                break
            }
        }
        val values = resources.getStringArray(R.array.parts_of_speech_names)
        val text = values[index]
        setPartsOfSpeechText(text)
        partsOfSpeechIndex = index
    }

    /**
     * Runs as the initBook callback, so the chapter data and the editor item from the view model
     * are ready here.
     */
    private fun setupViews() {
        englishEditText?.requestFocus()
        setSoftInputVisible(true)
        // Pressing Done on the Japanese field starts the guided part-of-speech and rank choice.
        japaneseEditText?.setOnEditorActionListener { v, actionId, event -> this.onEditorAction(v, actionId, event) }
        // One watcher is shared by both fields and rechecks validity after every edit.
        val wc: TextWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                updateSaveButtons()
            }
        }
        englishEditText?.addTextChangedListener(wc)
        japaneseEditText?.addTextChangedListener(wc)
        // Prefills the selected chapter name or the placeholder; the placeholder keeps the form
        // invalid until a real rank is picked.
        if (viewModel.hasFirstChapter) {
            rankButton?.text = viewModel.selectedChapterName ?: getString(R.string.text_user_generated_rank)
        }
        // The continue button adds another word, so it is shown only in add mode.
        continueSaveButton?.visibility =
            if (mode === Mode.ADD) View.VISIBLE else View.GONE
        // Edit mode fills the form from the view model's editor item and places the cursor after
        // the English text. setText already fires the watcher, but the part of speech and the rank
        // are set afterwards without triggering it, so the final updateSaveButtons picks them up.
        if (mode === Mode.EDIT) {
            val item: HistoryItem? = viewModel.editor
            if (item != null) {
                englishEditText?.setText(item.english)
                englishEditText?.setSelection(englishEditText?.text?.length ?: 0)
                japaneseEditText?.setText(item.japanese)
                setPartsOfSpeechFrom(item)
                rankButton?.text = viewModel.getChapterName(item.chapter.id)
                updateSaveButtons()
            }
        }
        // On API 23 and later, text passed in with the process-text extra prefills the English
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val text = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT)
            if (text != null && text !== "") {
                englishEditText?.setText(text)
            }
        }
    }

    /**
     * Done opens the part-of-speech dialog, then the rank choice. It returns true only for Done,
     * so other IME actions keep their default handling.
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            showPartsOfSpeechDialog(object : ChoiceCallback {
                override fun onChosen() {
                    showRankChoice()
                    updateSaveButtons()
                }
            })
            return true
        }
        return false
    }

    /**
     * A new name is added to Realm and to the view model, and then the rank list reopens so the
     * new rank can be picked. A name that already exists shows a toast and reopens this dialog for
     * another try.
     */
    private fun showAddRankDialog() {
        val dialog: AddRankDialog = AddRankDialog.newInstance(object : AddRankDialog.Listener {
            override fun onRankEntered(rankName: String) {
                if (!viewModel.hasChapter(rankName)) {
                    UserGeneratedRank.addRank(realm, rankName)
                    viewModel.createNewChapter(rankName) {
                        showRankChoice()
                        if (UserPreferences.getInstance().getEnableRedesign(this@EditUGWordActivity)) {
                            UserPreferences.getInstance().markUserGeneratedUpdated(this@EditUGWordActivity)
                        }
                    }
                } else {
                    Toast.makeText(this@EditUGWordActivity, R.string.toast_already_exists_user_generated_rank, Toast.LENGTH_SHORT).show()
                    showAddRankDialog()
                }
            }

            override fun onCancelled() {
            }
        })
        dialog.show(supportFragmentManager, AddRankDialog.TAG)
    }

    /**
     * Showing forces the keyboard through toggleSoftInput. Hiding needs a focused view's window
     * token, so nothing happens when no view has focus.
     */
    private fun setSoftInputVisible(visible: Boolean) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (visible) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        } else {
            currentFocus?.let {
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }
    }

    /**
     * The same list is shown in the dialog and used to resolve the chosen index, so the index and
     * the name always match.
     */
    private fun showPartsOfSpeechDialog(callback: ChoiceCallback?) {
        val posStr = ArrayList(listOf(*resources.getStringArray(R.array.parts_of_speech_names)))
        val dialog = ChoiceDialog.newInstance(getString(R.string.title_parts_choice), null, posStr
        ) { index: Int -> onPartsOfSpeechChosen(posStr, callback, index) }
        dialog.show(supportFragmentManager, ChoiceDialog::class.java.toString())
    }

    /**
     * Hides the keyboard, stores the index and shows the matching name, then runs the caller's
     * follow-up if one was given.
     */
    private fun onPartsOfSpeechChosen(posStr: List<String>, callback: ChoiceCallback?, index: Int) {
        setSoftInputVisible(false)
        partsOfSpeechIndex = index
        setPartsOfSpeechText(posStr[index])
        callback?.onChosen()
    }

    /**
     * With at least one chapter, the user picks from the list or taps Add to make a new rank; with
     * none, the add dialog opens directly.
     */
    private fun showRankChoice() {
        if (viewModel.hasFirstChapter) {
            val chapterNames: List<String> = viewModel.getChapterNames()
            val chapterNamesStr = ArrayList<String>()
            for (name in chapterNames) {
                chapterNamesStr.add(name)
            }
            // The names are copied into an ArrayList, and onRankChosen resolves the tapped index
            // against that same copy.
            val dialog: ChoiceDialog = ChoiceDialog.newInstanceWithButtons(getString(R.string.title_rank_choice), chapterNamesStr,
                { index -> onRankChosen(chapterNamesStr, index) },
                getString(R.string.add),
                getString(R.string.cancel),
                object : ChoiceDialog.Listener {
                    override fun onPositive() {
                        showAddRankDialog()
                    }

                    override fun onNegative() {
                    }
                })
            dialog.show(supportFragmentManager, ChoiceDialog::class.java.toString())
        } else {
            showAddRankDialog()
        }
    }

    /**
     * The button text is the only record of the chosen rank, and both save paths read it back from
     * there.
     */
    private fun onRankChosen(chapterNames: List<String>, index: Int) {
        rankButton?.text = chapterNames[index]
        updateSaveButtons()
    }

    /**
     * Both buttons share one enabled state. The continue button is still toggled in edit mode even
     * though it is hidden there.
     */
    private fun updateSaveButtons() {
        val isInputValid = isInputValid()
        commitSaveButton?.isEnabled = isInputValid
        continueSaveButton?.isEnabled = isInputValid
    }

    /**
     * Confirming finishes with the back flag, while cancelling only closes the dialog and keeps
     * the form.
     */
    private fun showDiscardConfirmation() {
        val d = AlertDialog.Builder(this)
            .setTitle(R.string.alert_title_confirm_transition_from_add_ug_word_fragment)
            .setMessage(R.string.alert_message_confirm_transition_from_add_ug_word_fragment)
            .setPositiveButton(R.string.alert_positive_confirm_transition_from_add_ug_word_fragment) { dialog, id -> finishWithBackFlag(dialog, id) }
            .setNegativeButton(R.string.alert_cancel_confirm_transition_from_add_ug_word_fragment) { dialog, id -> onDiscardCancelled(dialog, id) }
        d.show()
    }

    private fun onDiscardCancelled(dialog: DialogInterface, id: Int) {
    }

    /**
     * The view model's shareEnabled follows page visibility, turned on here and off in
     * onPageHidden.
     */
    override fun onPageShown() {
        viewModel.shareEnabled = true
    }

    override fun onPageHidden() {
        viewModel.shareEnabled = false
    }

    /**
     * Back never finishes the screen directly; it always asks for confirmation first.
     */
    override fun onBackPressed() {
        showDiscardConfirmation()
    }

    @OnClick(R.id.button_commit_save)
    fun onCommitSaveButtonClicked() {
        // Validity is checked again because the menu save item calls this method directly, even
        // while the button is disabled.
        if (isInputValid()) {
            when (mode) {
                // Add mode inserts the word into Realm and mirrors it in the view model. It then
                // sets the has-word flag and raises the stored word count by 1 before finishing.
                Mode.ADD -> {
                    val userGeneratedRank = rankButton?.text.toString()
                    val english = englishEditText?.text.toString()
                    val japanese = japaneseEditText?.text.toString()
                    val posKey = partsOfSpeechKey
                    UserGeneratedRank.insert(realm, userGeneratedRank, english, japanese, posKey, this)
                    val p = UserPreferences.getInstance()
                    if (p.getEnableRedesign(this)) {
                        p.markUserGeneratedUpdated(this)
                    }
                    viewModel.addWord(userGeneratedRank, english, japanese, posKey)
                    p.setHasUserGeneratedWord(this, true)
                    p.updateUserGeneratedWordCount(this, 1, true)
                    Toast.makeText(this, R.string.toast_commit_add_user_generated_word, Toast.LENGTH_SHORT).show()
                    finish()
                }
                // Edit mode gives editWord the new texts and key, plus a block that looks up the
                // rank by the button text, moves the editor item to that chapter, and updates the
                // Realm record by the item's id. The block returns early when there is no editor
                // item.
                Mode.EDIT -> {
                    val posKey = partsOfSpeechKey
                    viewModel.editWord(englishEditText?.text.toString(),
                        japaneseEditText?.text.toString(),
                        posKey, {
                            val rank = UserGeneratedRank.find(realm, rankButton?.text.toString())
                            val wordEditor: HistoryItem = viewModel.editor ?: return@editWord
                            wordEditor.setChapter(rank.toChapter())
                            UserGeneratedRank.update(realm, wordEditor.id, rankButton?.text.toString(),
                                englishEditText?.text.toString(),
                                japaneseEditText?.text.toString(),
                                posKey
                            )
                        })
                    val p = UserPreferences.getInstance()
                    if (p.getEnableRedesign(this)) {
                        p.markUserGeneratedUpdated(this)
                    }
                    Toast.makeText(this, R.string.toast_fixed, Toast.LENGTH_SHORT).show()
                    // The caller gets the edited item back under the word extra.
                    val intent = Intent()
                    intent.putExtra("word", viewModel.editor)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                else -> {
                }
            }
        }
    }

    @OnClick(R.id.button_continue_save)
    fun onContinueSaveButtonClicked() {
        // Saves exactly as add mode does, then finishes and opens a fresh add screen. The
        // fromTopNavigation flag is passed on, so the new screen gets the same toolbar setup.
        if (isInputValid()) {
            val p = UserPreferences.getInstance()
            if (p.getEnableRedesign(this)) {
                p.markUserGeneratedUpdated(this)
            }
            val rank = rankButton?.text.toString()
            val english = englishEditText?.text.toString()
            val japanese = japaneseEditText?.text.toString()
            val posKey = partsOfSpeechKey
            UserGeneratedRank.insert(realm, rank, english, japanese, posKey, this)
            viewModel.addWord(rank, english, japanese, posKey)
            p.setHasUserGeneratedWord(this, true)
            p.updateUserGeneratedWordCount(this, 1, true)
            // The toast names the English text that was just saved.
            Toast.makeText(this,
                getString(R.string.toast_continue_add_user_generated_word, englishEditText?.text),
                Toast.LENGTH_SHORT).show()
            finish()
            startActivity(createAddIntent(this, intent.getBooleanExtra("fromTopNavigation", false)))
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_generated_word)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.nav_title_user_generated)
        // The up arrow and its discard confirmation are set up only when the screen was not opened
        // from the top navigation.
        if (!intent.getBooleanExtra("fromTopNavigation", false)) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            toolbar?.setNavigationOnClickListener { view ->
                onNavigationClicked(view)
            }
        }
        try {
            realm = Realm.getDefaultInstance()
        } catch (e: RealmFileException) {
            // If Realm cannot open, the activity finishes without the rest of onCreate.
            Toast.makeText(this, getString(R.string.error_realm), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Without a mode extra the screen defaults to adding, and the word stays null unless the
        // extra holds a HistoryItem.
        mode = if (intent.hasExtra("mode")) intent.getSerializableExtra("mode") as Mode else Mode.ADD
        val editingWord: HistoryItem? = intent.getSerializableExtra("word") as? HistoryItem
        // setupViews waits for the view model to initialise the book with the optional word. The
        // progress bar is hidden once initBook returns.
        viewModel.initBook(editingWord) { setupViews() }
        progressBar?.visibility = View.GONE
    }

    /**
     * Only edit mode inflates a menu; its save item is handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (mode === Mode.EDIT) {
            menuInflater.inflate(R.menu.edit_ug_word_menu, menu)
            return true
        }
        return false
    }

    override fun onDestroy() {
        // onCreate can return before assigning realm when opening fails, hence the initialization
        // check.
        if (::realm.isInitialized) realm.close()
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * The home item and the save item reuse the discard confirmation and the commit save path.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                showDiscardConfirmation()
                true
            }
            R.id.menu_save -> {
                onCommitSaveButtonClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Picking a part of speech here only refreshes the save buttons, without chaining into the
     * rank choice the way the Done action does.
     */
    @OnClick(R.id.text_parts_of_speech)
    fun onPartsOfSpeechTextClicked() {
        showPartsOfSpeechDialog(object : ChoiceCallback {
            override fun onChosen() {
                updateSaveButtons()
            }
        })
    }

    /**
     * The keyboard is hidden whenever the screen is paused.
     */
    public override fun onPause() {
        super.onPause()
        setSoftInputVisible(false)
    }

    @OnClick(R.id.button_rank)
    fun onRankTextClicked() {
        showRankChoice()
    }

    /**
     * These builders set the extras that onCreate reads: mode, word and fromTopNavigation.
     */
    companion object {
        fun createAddIntent(context: Context, fromTop: Boolean): Intent {
            val intent = Intent(context,
                EditUGWordActivity::class.java)
            intent.putExtra("mode", Mode.ADD)
            intent.putExtra("fromTopNavigation", fromTop)
            return intent
        }

        /**
         * The edit intent always sets fromTopNavigation to false, so the edit screen always shows
         * the up arrow.
         */
        fun createEditIntent(context: Context, word: HistoryItem): Intent {
            val intent = Intent(context,
                EditUGWordActivity::class.java)
            intent.putExtra("mode", Mode.EDIT)
            intent.putExtra("word", word)
            intent.putExtra("fromTopNavigation", false)
            return intent
        }
    }
}
