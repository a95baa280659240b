/*
 * Runs one screen for both adding and editing a user-made word, which has English, Japanese, a
 * part of speech and a rank. onCreate reads ADD or EDIT from the intent, opens Realm, builds a
 * WordEditViewModel over Firestore and FirebaseAuth, and fills the views. Text edits and the part
 * and rank pickers all call updateSaveButtons, which enables saving only when isInputComplete
 * holds. Each save writes to Realm through UserGeneratedWordRepository right away, then launches a
 * coroutine that hands the same data to the view model. Realm must be open before any repository
 * call and is closed in onDestroy.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.user_generated_category

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import disposable.DisposableBag
import viewmodel.WordEditViewModel
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import io.realm.Realm
import io.realm.exceptions.RealmFileException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.ui.AddRankDialog
import link.prirovex.mikanandroid.legacy.ui.ChoiceDialog
import model.AccountManager
import model.Word2
import repository.UserGeneratedWordRepository
import repository.WordPartRepository
import entity.UserGeneratedWord

/*
    Activityとしては、ユーザの単語の新規登録・更新、共に、同じものとします。
 */


class EditUGWordActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Stays null until onCreate sets it; the save handler does nothing while it is null.
     */
    private var mode: Mode? = null

    private enum class Mode {
        ADD, EDIT
    }

    private lateinit var realm: Realm
    /**
     * Index into both parts_of_speech arrays; -1 means no part picked yet, which isInputComplete
     * rejects.
     */
    private var partIndex = -1
    /**
     * Comes from the "word" extra; newIntent never sets that extra, so in ADD mode this is
     * normally null.
     */
    private var word: Word2? = null
    private lateinit var viewModel: WordEditViewModel
    @JvmField
    @BindView(R.id.toolbar)
    var toolbar: Toolbar? = null
    @JvmField
    @BindView(R.id.text_view_parts_of_speech_of_word)
    var partsOfSpeechText: Button? = null
    @JvmField
    @BindView(R.id.button_rank)
    var rankButton: Button? = null
    @JvmField
    @BindView(R.id.edit_text_word_written)
    var englishEditText: EditText? = null
    @JvmField
    @BindView(R.id.edit_text_japanese)
    var japaneseEditText: EditText? = null
    @JvmField
    @BindView(R.id.image_view_navigation_footer)
    var navigationFooter: ImageView? = null
    @JvmField
    @BindView(R.id.button_continue_save)
    var continueSaveButton: Button? = null
    @JvmField
    @BindView(R.id.button_save)
    var commitSaveButton: Button? = null
    @JvmField
    @BindView(R.id.progress_bar)
    var progressBar: ProgressBar? = null

    /**
     * Showing forces the soft keyboard on; hiding needs a focused view for its window token, so
     * nothing is hidden when no view has focus.
     */
    private fun toggleKeyboard(show: Boolean) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (show) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        } else {
            val view = currentFocus
            if (view != null) {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    /**
     * The picked position becomes partIndex, and currentPartId uses that index in
     * parts_of_speech_key, so both resource arrays must list parts in the same order.
     */
    private fun showPartsOfSpeechChoice(pickerCallback: PickerCallback?) {
        val partsOfSpeechArray = resources.getStringArray(R.array.parts_of_speech_value)
        val list = ArrayList(listOf(*partsOfSpeechArray))
        val dialog = ChoiceDialog.newChoice(getString(R.string.title_parts_choice), null, list) { which ->
            toggleKeyboard(false)
            partIndex = which
            setPartsOfSpeechText(list[which])
            // Runs only after partIndex and the label are set, so callers that check input see the
            // new part.
            pickerCallback?.onPicked()
        }
        dialog.show(supportFragmentManager, ChoiceDialog::class.java.toString())
    }

    @OnClick(R.id.button_rank)
    fun onRankTextClicked() {
        showRankChoice()
    }

    /**
     * Lists existing rank names when at least one rank exists; otherwise it goes straight to
     * creating a rank.
     */
    private fun showRankChoice() {
        if (UserGeneratedWordRepository.hasAny(realm)) {
            val ranks = UserGeneratedWordRepository.getRanks(realm)
            val rankList = ArrayList<String>()
            for (rank in ranks) {
                rankList.add(rank.name)
            }
            val choiceDialog = ChoiceDialog.newChoiceWithButtons(
                    getString(R.string.title_rank_choice),
                    rankList,
                    { which: Int ->
                        rankButton?.text = rankList[which]
                        updateSaveButtons()
                    },
                    getString(R.string.add),
                    getString(R.string.cancel), object : ChoiceDialog.ButtonListener {
                override fun onAddClicked() {
                    // Picking Add goes to the naming dialog, which reopens this chooser after a
                    // new rank is stored.
                    showAddRankDialog()
                }

                override fun onCancelClicked() {

                }
            }
            )

            choiceDialog.show(supportFragmentManager, ChoiceDialog::class.java.toString())
        } else {
            showAddRankDialog()
        }

    }


    @OnClick(R.id.text_parts_of_speech)
    fun onPartsOfSpeechTextClicked() {
        showPartsOfSpeechChoice(object : PickerCallback {
            override fun onPicked() {
                updateSaveButtons()
            }
        })

    }

    /**
     * Keeps both save buttons in step with isInputComplete; it is called after every text change,
     * part pick and rank pick.
     */
    private fun updateSaveButtons() {
        val inputComplete = isInputComplete()
        commitSaveButton?.isEnabled = inputComplete
        continueSaveButton?.isEnabled = inputComplete
    }

    @OnClick(R.id.button_commit_save)
    fun onCommitSaveButtonClicked() {
        // Also guards the toolbar save item, which calls this method without regard to button
        // state.
        if (!isInputComplete()) return
        when (mode) {
            Mode.ADD -> {
                // The Realm row is written synchronously before the remote save is launched, so
                // the local copy exists even if the coroutine has not run yet.
                val userGeneratedWord = addUserGeneratedWord()
                val accountManager = AccountManager.getInstance()
                if (accountManager.getEnableRedesign(this)) {
                    accountManager.clearEnableRedesign(this)
                }
                launch {
                    viewModel.saveWord(rankButton?.text.toString(), userGeneratedWord)
                }.start()
                accountManager.markSubmitted(this, true)
                accountManager.setPendingCount(this, 1, true)
                Toast.makeText(this, R.string.toast_commit_add_user_generated_word, Toast.LENGTH_SHORT).show()
                // Callers reached from top navigation get RESULT_OK with a drawer item id to
                // select; other callers get no result.
                if (intent.getBooleanExtra("fromTopNavigation", false)) {
                    val intent = Intent()
                    intent.putExtra("key_select_drawer", R.id.nav_main)
                    setResult(RESULT_OK, intent)
                }
                finish()
            }
            Mode.EDIT -> {
                // Updates both the in-memory word and its Realm row, so the launched update and
                // the returned extra carry the new values.
                updateWord()
                val accountManager = AccountManager.getInstance()
                if (accountManager.getEnableRedesign(this)) {
                    accountManager.clearEnableRedesign(this)
                }
                launch {
                    word?.let { viewModel.updateWord(it) }
                }.start()
                Toast.makeText(this, R.string.toast_fixed, Toast.LENGTH_SHORT).show()
                val intent = Intent()
                // Hands the edited Word2 back to the caller along with RESULT_OK.
                intent.putExtra("word", word)
                setResult(RESULT_OK, intent)
                finish()
            }
            null -> {}
        }
    }

    @OnClick(R.id.button_continue_save)
    fun onContinueSaveButtonClicked() {
        if (!isInputComplete()) return
        val accountManager = AccountManager.getInstance()
        if (accountManager.getEnableRedesign(this)) {
            accountManager.clearEnableRedesign(this)
        }
        val userGeneratedWord: UserGeneratedWord = addUserGeneratedWord()
        launch {
            viewModel.saveWord(rankButton?.text.toString(), userGeneratedWord)
        }.start()
        // The toast names the English text that was just saved.
        Toast.makeText(this, getString(R.string.toast_continue_add_user_generated_word, englishEditText?.text), Toast.LENGTH_SHORT).show()
        // Closes this screen and opens a fresh ADD screen that keeps the same fromTopNavigation
        // flag, giving an empty form for the next word.
        finish()
        startActivity(newIntent(this, intent.getBooleanExtra("fromTopNavigation", false)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_generated_word)
        // Must run before setSupportActionBar, because toolbar is null until ButterKnife fills it.
        ButterKnife.bind(this)

        val db = FirebaseFirestore.getInstance()
        val auth = FirebaseAuth.getInstance()
        viewModel = WordEditViewModel(db, auth)

        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.nav_title_user_generated)
        // Only screens not opened from top navigation get an up arrow, and it routes through the
        // exit confirmation.
        if (!intent.getBooleanExtra("fromTopNavigation", false)) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            toolbar?.setNavigationOnClickListener { showExitConfirm() }
        }

        try {
            realm = Realm.getDefaultInstance()
        } catch (e: RealmFileException) {
            Toast.makeText(this, this.getString(R.string.error_realm), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Without a "mode" extra the screen defaults to adding a new word.
        mode = if (intent.hasExtra("mode")) {
            intent.getSerializableExtra("mode") as Mode
        } else {
            Mode.ADD
        }

        word = intent.getSerializableExtra("word") as? Word2
        // In ADD mode word is null, so loadWord receives null for both the rank id and the word
        // id.
        launch {
            viewModel.loadWord(word?.rankId, word?.id)
        }.start()
        setupViews()
        // Hidden only after setupViews has filled the fields.
        progressBar?.visibility = View.GONE
    }

    private fun addUserGeneratedWord(): UserGeneratedWord {
        val currentPartId = currentPartId
        // The rank is passed by its displayed name, not by id.
        return UserGeneratedWordRepository.addUserGeneratedWord(realm,
                rankButton?.text.toString(),
                englishEditText?.text.toString(),
                japaneseEditText?.text.toString(),
                currentPartId,
                this)
    }

    private fun updateWord() {
        val currentPartId = currentPartId
        word?.apply {
            // Looks up the rank id from the name on the button, so the rank must exist in Realm
            // under exactly that name.
            rankId = UserGeneratedWordRepository.findRankByName(realm, rankButton?.text.toString()).id
            english = englishEditText?.text.toString()
            japanese = japaneseEditText?.text.toString()
            wordPart = WordPartRepository.getWordPartWithId(currentPartId)
            UserGeneratedWordRepository.updateWord(realm,
                    id,
                    rankButton?.text.toString(),
                    englishEditText?.text.toString(),
                    japaneseEditText?.text.toString(),
                    currentPartId)
        }
    }

    override fun onDestroy() {
        // Skips close when Realm failed to open in onCreate.
        if (::realm.isInitialized) realm.close()
        disposableBag.dispose()
        super.onDestroy()
    }

    private fun showExitConfirm() {
        // Confirming returns RESULT_OK carrying the view model's backFlag; cancelling only
        // dismisses the dialog and the screen stays open.
        AlertDialog.Builder(this)
                .setTitle(R.string.alert_title_confirm_transition_from_add_ug_word_fragment)
                .setMessage(R.string.alert_message_confirm_transition_from_add_ug_word_fragment)
                .setPositiveButton(R.string.alert_positive_confirm_transition_from_add_ug_word_fragment) { _: DialogInterface?, _: Int ->
                    // データ更新しないと！
                    val intent = Intent()
                    intent.putExtra("key_back_flag", viewModel.backFlag)
                    setResult(RESULT_OK, intent)
                    finish()
                }.setNegativeButton(R.string.alert_cancel_confirm_transition_from_add_ug_word_fragment) { _: DialogInterface?, _: Int -> }
                .show()

    }

    /**
     * Maps the picked position to its key, e.g. partIndex 2 returns parts_of_speech_key[2]; it is
     * read only on save paths, after isInputComplete has ruled out -1.
     */
    private val currentPartId: Int
        get() {
            val partsOfSpeechKey = resources.getIntArray(R.array.parts_of_speech_key)
            return partsOfSpeechKey[partIndex]
        }

    // 1つでも分からない時は無効化
    private fun isInputComplete(): Boolean {
        if (englishEditText?.text.toString().isNotEmpty()) {
            if (japaneseEditText?.text.toString().isNotEmpty()) {
                // A rank button still showing the placeholder string counts as no rank chosen.
                if (rankButton?.text.toString() != getString(R.string.text_user_generated_rank) && partIndex != -1) {
                    return true
                }
            }
        }
        return false
    }

    private fun setPartsOfSpeechText(parts: String) {
        // Shows only the first character of the part name, so "noun" would display as "n".
        partsOfSpeechText?.text = parts[0].toString()
    }

    private fun setPartOfSpeechFromWord(word: Word2) {
        val partsOfSpeechId = word.wordPart.id

        // index を逆算して新たにpartsOfSpeechをセット
        var index = resources.getIntArray(R.array.parts_of_speech_key)
                .indexOf(partsOfSpeechId)
        // A part id missing from parts_of_speech_key falls back to index 1, so the second entry is
        // shown and saved instead.
        if (index < 0) index = 1

        val keys = resources.getStringArray(R.array.parts_of_speech_value)
        val key = keys[index]
        setPartsOfSpeechText(key)
        partIndex = index
    }

    /**
     * Builds the input flow: focus and keyboard on the English field, IME Done on the Japanese
     * field opens the part picker and then the rank chooser, and the text watchers keep the save
     * buttons current.
     */
    private fun setupViews() {
        englishEditText?.requestFocus()
        toggleKeyboard(true)

        japaneseEditText?.setOnEditorActionListener { _, actionId: Int, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                showPartsOfSpeechChoice(object : PickerCallback {
                    override fun onPicked() {
                        showRankChoice()
                        updateSaveButtons()
                    }
                })
                // Returning true consumes Done, so the IME does not also run its own default
                // action.
                return@setOnEditorActionListener true
            }
            false
        }

        val watcher = object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                updateSaveButtons()
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int,
                                           i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        }
        englishEditText?.addTextChangedListener(watcher)
        japaneseEditText?.addTextChangedListener(watcher)

        // Preselects the first stored rank; in EDIT mode the word's own rank replaces it further
        // down.
        if (UserGeneratedWordRepository.hasAny(realm)) {
            rankButton?.text = UserGeneratedWordRepository.getFirstRank(realm).name
        }
        // Continue-and-add-another makes sense only for new words, so EDIT hides that button.
        continueSaveButton?.visibility = if (mode == Mode.ADD) View.VISIBLE else View.GONE
        if (mode == Mode.EDIT) {
            word?.let {
                englishEditText?.setText(it.english)
                // Moves the cursor to the end of the prefilled English text.
                englishEditText?.setSelection(englishEditText?.text?.length ?: 0)
                japaneseEditText?.setText(it.japanese)
                setPartOfSpeechFromWord(it)
                rankButton?.text = UserGeneratedWordRepository.findRankById(realm, it.rankId).name
                // Rechecks after prefilling so an edited word that is already complete can be
                // saved at once.
                updateSaveButtons()
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, text sent through the system text-selection menu replaces
            // anything in the English field, including an EDIT prefill.
            val text = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT)
            if (text != null && text !== "") englishEditText?.setText(text)
        }
    }

    private fun showAddRankDialog() {
        AddRankDialog.newInstance(object : AddRankDialog.RankNameListener {
            override fun onRankNamed(rankName: String) {
                // 既存のランク名と同じものがある場合には警告する
                if (!UserGeneratedWordRepository.existsRank(realm, rankName)) {
                    UserGeneratedWordRepository.addRank(realm, rankName)
                    realm.beginTransaction()
                    // The rank is read back by name to get the id that the Realm insert assigned,
                    // and that id is sent to createRank with the name.
                    val rank = UserGeneratedWordRepository.findRankByName(realm, rankName)
                    realm.commitTransaction()
                    val rankId = rank.id
                    launch {
                        viewModel.createRank(rankName, rankId)
                    }.start()
                    // Reopens the chooser so the new rank appears in the list.
                    showRankChoice()
                    val accountManager = AccountManager.getInstance()
                    if (accountManager.getEnableRedesign(this@EditUGWordActivity)) {
                        accountManager.clearEnableRedesign(this@EditUGWordActivity)
                    }
                } else {
                    Toast.makeText(this@EditUGWordActivity, R.string.toast_already_exists_user_generated_rank, Toast.LENGTH_SHORT).show()
                    showAddRankDialog()
                }
            }

            override fun onCancel() {
            }
        }).show(supportFragmentManager, AddRankDialog.tag())
    }

    companion object {
        /**
         * Intent for adding a word; fromTopNavigation controls both the up arrow and the result
         * returned on commit.
         */
        fun newIntent(context: Context, fromTopNavigation: Boolean): Intent {
            val intent = Intent(context, EditUGWordActivity::class.java)
            intent.putExtra("mode", Mode.ADD)
            intent.putExtra("fromTopNavigation", fromTopNavigation)
            return intent
        }

        // 単語編集モードのインテント
        fun newEditIntent(context: Context, word: Word2): Intent {
            // Intent for editing; it always sets fromTopNavigation to false, so the edit screen
            // shows the up arrow.
            val intent = Intent(context, EditUGWordActivity::class.java)
            intent.putExtra("mode", Mode.EDIT)
            intent.putExtra("word", word)
            intent.putExtra("fromTopNavigation", false)
            return intent
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard so it does not stay on screen after leaving this activity.
        toggleKeyboard(false)
    }


    /**
     * Each read builds a new SupervisorJob, and nothing here cancels the launched coroutines, so
     * they are not tied to this activity's lifetime and can still run after finish().
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()
    /**
     * Disposed in onDestroy.
     */
    private val disposableBag = DisposableBag()

    override fun onBackPressed() {
        // Back goes through the same confirmation as the up arrow instead of closing the screen at
        // once.
        showExitConfirm()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only EDIT mode shows the toolbar save item; in ADD mode the screen's buttons handle
        // saving.
        if (mode == Mode.EDIT) {
            val inflater = menuInflater
            inflater.inflate(R.menu.edit_ug_word_menu, menu)
            return true
        }
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                showExitConfirm()
                true
            }
            R.id.menu_save -> {
                // Runs the same guarded commit as the save button.
                onCommitSaveButtonClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Lets each caller choose what happens after a part is picked, such as rechecking the buttons
     * or chaining into the rank chooser.
     */
    private fun interface PickerCallback {
        fun onPicked()
    }
}
