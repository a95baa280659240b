/*
 * Provides the screen for entering a user-generated vocabulary word, either adding a new one or
 * editing one passed in through the intent. onCreate opens Realm and reads the mode and word
 * extras. It then shows either a navigation drawer or an up arrow, depending on how the screen was
 * opened. The English and Japanese fields, the part-of-speech button and the rank button together
 * decide, through isInputValid, whether saving is allowed; parts and ranks are picked in
 * ChoiceDialog and AddRankDialog, chained by callbacks. Saving writes to Realm through the
 * repositories, launches a WordEditViewModel call on the main dispatcher, and finishes with a
 * result intent that can tell the caller which drawer item to select.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.user_generated_category

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import viewmodel.WordEditViewModel
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.exceptions.RealmFileException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import navigation.NavigationHelper
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.ui.AddRankDialog
import link.prirovex.mikanandroid.legacy.ui.ChoiceDialog
import link.prirovex.mikanandroid.legacy.ui.NavigationListAdapter
import core.AccountManager
import core.Word2
import repository.UserGeneratedWordRepository
import repository.WordPartRepository
import entity.UserGeneratedWord
import kotlin.coroutines.CoroutineContext

/**
 * 単語を追加する画面です。
 */
class LegacyEditUGWordActivity : AppCompatActivity(), CoroutineScope {

    companion object {
        /**
         * JvmStatic exposes this as a real static method, so Java callers can use it without going
         * through Companion.
         */
        @JvmStatic
        fun createAddIntent(context: android.content.Context, fromTopNavigation: Boolean): Intent {
            val intent = Intent(context, LegacyEditUGWordActivity::class.java)
            intent.putExtra(INTENT_KEY_MODE, Mode.ADD)
            // This flag later decides whether onCreate builds the drawer or the up arrow, and
            // whether a commit asks the caller to select the main drawer item.
            intent.putExtra(INTENT_KEY_FROM_TOP_NAVIGATION, fromTopNavigation)
            return intent
        }

        fun createEditIntent(context: android.content.Context, word: Word2): Intent {
            val intent = Intent(context, LegacyEditUGWordActivity::class.java)
            // Edit intents always carry the word and never request the drawer, so the word!! reads
            // made in EDIT mode depend on this extra being present.
            intent.putExtra(INTENT_KEY_MODE, Mode.EDIT)
            intent.putExtra(INTENT_KEY_EDIT_WORD, word)
            intent.putExtra(INTENT_KEY_FROM_TOP_NAVIGATION, false)
            return intent
        }

        private const val INTENT_KEY_FROM_TOP_NAVIGATION = "fromTopNavigation"
        private const val INTENT_KEY_MODE = "mode"
        private const val INTENT_KEY_EDIT_WORD = "word"
    }

    // <editor-fold desc="BindView">
    @BindView(R.id.add_ug_input_english) lateinit var englishEditText: EditText
    @BindView(R.id.add_ug_input_japanese) lateinit var japaneseEditText: EditText
    @BindView(R.id.add_ug_button_rank) lateinit var rankButton: Button
    @BindView(R.id.add_ug_button_parts) lateinit var partsOfSpeechText: Button
    @BindView(R.id.add_ug_button_commit) lateinit var commitSaveButton: Button
    @BindView(R.id.add_ug_button_continue) lateinit var continueSaveButton: Button
    @BindView(R.id.drawer_layout) lateinit var drawerLayout: DrawerLayout
    @BindView(R.id.nav_header) lateinit var navHeader: RelativeLayout
    @BindView(R.id.nav_list_view) lateinit var navListView: ListView
    @BindView(R.id.nav_footer) lateinit var navigationFooter: ImageView
    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @JvmField @BindView(R.id.progress_bar) var progressBar: ProgressBar? = null
    // </editor-fold>

    private lateinit var realm: Realm

    private lateinit var viewModel: WordEditViewModel

    /**
     * Launched blocks run on the main thread; the getter builds a new SupervisorJob on every read,
     * so launched coroutines share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    /**
     * Holds the user-icon subscription created in setupNavigationDrawer and is disposed in
     * onDestroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * Index into the parallel parts_of_speech_key and parts_of_speech_value arrays; -1 means no
     * part has been chosen, which keeps isInputValid false.
     */
    private var selectedPartIndex = -1

    private enum class Mode {
        ADD,
        EDIT
    }

    /**
     * Set in onCreate from the intent and defaults to ADD when the extra is absent.
     */
    private var mode: Mode? = null

    /**
     * The as? cast leaves this null when the extra is missing, as it is for add intents.
     */
    private var word: Word2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legacy_edit_user_generated_word)
        ButterKnife.bind(this)

        // Firestore
        val db = FirebaseFirestore.getInstance()
        val auth = FirebaseAuth.getInstance()
        viewModel = WordEditViewModel(db, auth)

        // ActionBar Settings
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(R.string.nav_title_user_generated)

        // Opened from the top navigation, the toolbar toggles the drawer; otherwise it shows an up
        // arrow whose click goes through confirmLeave.
        if (intent.getBooleanExtra(INTENT_KEY_FROM_TOP_NAVIGATION, false)) {
            val drawerToggle = ActionBarDrawerToggle(this,
                    drawerLayout,
                    toolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close)
            drawerLayout.addDrawerListener(drawerToggle)
            drawerToggle.syncState()
            setupNavigationDrawer()
        } else {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            toolbar.setNavigationOnClickListener { onNavigationBackClicked(it) }
        }

        // Realm
        try {
            // If the Realm file cannot be opened, the screen shows a toast and finishes before
            // mode, word or the fields are set, which is why onDestroy checks whether realm was
            // initialized.
            realm = Realm.getDefaultInstance()
        } catch (e: RealmFileException) {
            Toast.makeText(this, getString(R.string.error_realm), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Intent args
        mode = if (intent.hasExtra(INTENT_KEY_MODE)) {
            // Mode is an enum, so it travels as a Serializable extra and is cast back here.
            intent.getSerializableExtra(INTENT_KEY_MODE) as Mode
        } else {
            Mode.ADD
        }

        word = intent.getSerializableExtra(INTENT_KEY_EDIT_WORD) as? Word2

        launch {
            // In ADD mode word is null, so both ids passed here are null.
            viewModel.loadWord(word?.rankId, word?.id)
        }

        // Must come after realm, mode and word are set, because setupInputFields reads all three.
        setupInputFields()

        progressBar?.visibility = View.GONE
    }

    private fun setupInputFields() {
        // Input fields
        englishEditText.requestFocus()
        setSoftKeyboardVisible(true)
        japaneseEditText.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                showPartsOfSpeechDialog(object : ChoiceCallback {
                    override fun onChosen() {
                        showRankDialog()
                        updateSaveButtons()
                    }
                })
                // Returning true consumes the Done action so the default editor action does not
                // also run.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // One watcher is shared by both fields so that any edit re-evaluates the save buttons.
        val textWatcher = object: TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                updateSaveButtons()
            }
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        }
        englishEditText.addTextChangedListener(textWatcher)
        japaneseEditText.addTextChangedListener(textWatcher)

        // Ranks
        if (UserGeneratedWordRepository.hasRanks(realm)) {
            // Preselects the first stored rank; with no ranks the button text is left as it is.
            rankButton.text = UserGeneratedWordRepository.firstRank(realm).name
        }

        // Buttons
        continueSaveButton.visibility = if (mode == Mode.ADD) View.VISIBLE else View.GONE

        // EDIT prefill: the cursor goes to the end of the English text, the rank is looked up by
        // id to show its name, and updateSaveButtons runs last because the watcher fired while the
        // Japanese field was still empty.
        if (mode == Mode.EDIT) {
            englishEditText.setText(word!!.english)
            englishEditText.setSelection(englishEditText.text.length)
            japaneseEditText.setText(word!!.japanese)
            selectPartsOfSpeech(word!!)
            rankButton.text = UserGeneratedWordRepository.findRankById(realm, word!!.rankId).name
            updateSaveButtons()
        }

        // EXTRA_PROCESS_TEXT exists from API 23 and carries text selected in another app; because
        // this runs after the EDIT prefill, it would replace the English text there too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intentText = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT)
            if (intentText != null && intentText !== "") {
                englishEditText.setText(intentText)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only EDIT mode shows the menu, whose menu_save item commits; returning false shows no
        // menu in ADD mode.
        return if (mode == Mode.EDIT) {
            menuInflater.inflate(R.menu.edit_ug_word_menu, menu)
            true
        } else {
            false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow asks for confirmation before leaving instead of finishing at once.
                confirmLeave()
                return true
            }
            R.id.menu_save -> {
                onCommitSaveButtonClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground.
        setSoftKeyboardVisible(false)
    }

    private fun showAddRankDialog() {
        AddRankDialog.newInstance(object: AddRankDialog.RankNameListener {
            override fun onRankNameEntered(rankText: String) {
                // A duplicate name shows a toast and reopens this dialog, so the user retries
                // until the name is new or cancels.
                if (!UserGeneratedWordRepository.rankExists(realm, rankText)) {
                    // The rank is stored in Realm first and then read back by name, to get the id
                    // passed to syncRank.
                    UserGeneratedWordRepository.addRank(realm, rankText)
                    realm.beginTransaction()
                    val rank = UserGeneratedWordRepository.findRankByName(realm, rankText)
                    realm.commitTransaction()
                    val rankId = rank.id
                    launch {
                        viewModel.syncRank(rankText, rankId)
                    }
                    // Reopens the rank list, which now includes the new rank.
                    showRankDialog()

                    // If redesign is enabled, apply the redesign to it
                    val enableRedesign = AccountManager.getInstance().getEnableRedesign(this@LegacyEditUGWordActivity)
                    if (enableRedesign) {
                        AccountManager.getInstance().applyRedesign(this@LegacyEditUGWordActivity)
                    }
                } else {
                    Toast.makeText(this@LegacyEditUGWordActivity, R.string.toast_already_exists_user_generated_rank, Toast.LENGTH_SHORT).show()
                    showAddRankDialog()
                }
            }

            override fun onCancel() {}

        }).show(supportFragmentManager, AddRankDialog.TAG)
    }

    private fun confirmLeave() {
        // Only the positive button finishes the screen; the negative button leaves everything as
        // it is.
        AlertDialog.Builder(this)
                .setTitle(R.string.alert_title_confirm_transition_from_add_ug_word_fragment)
                .setMessage(R.string.alert_message_confirm_transition_from_add_ug_word_fragment)
                .setPositiveButton(R.string.alert_positive_confirm_transition_from_add_ug_word_fragment) { dialogInterface, i -> onLeaveConfirmed(dialogInterface, i) }
                .setNegativeButton(R.string.alert_cancel_confirm_transition_from_add_ug_word_fragment) { dialogInterface, i -> onLeaveCancelled(dialogInterface, i) }
                .show()
    }

    private fun onLeaveCancelled(dialogInterface: DialogInterface, i: Int) {}

    private fun onLeaveConfirmed(dialogInterface: DialogInterface, i: Int) {
        finish()
    }

    /**
     * 品詞ボタンに品詞の先頭の一文字を表示します。
     */
    private fun setPartsOfSpeechLabel(part: String) {
        // Only the first character is shown, so part must be non-empty; a value "abc" would
        // display "a".
        partsOfSpeechText.text = part[0].toString()
    }

    /**
     * IDから品詞を選択します。
     */
    private fun selectPartsOfSpeech(word: Word2) {
        // The keys and values arrays are parallel: if the word's part id sits at position 3 of
        // parts_of_speech_key, position 3 of parts_of_speech_value labels the button and becomes
        // selectedPartIndex.
        val id = word.part.id
        val keys = resources.getIntArray(R.array.parts_of_speech_key)
        var index = keys.indexOf(id)
        // An id missing from the key array falls back to position 1, so an edited word always ends
        // up with a part selected.
        if (index == -1) {
            // 見つからない場合は既定の品詞にする
            index = 1
        }
        val currentPart = resources.getStringArray(R.array.parts_of_speech_value)[index]
        setPartsOfSpeechLabel(currentPart)
        selectedPartIndex = index
    }

    /**
     * 品詞のIDを取得します。
     */
    private fun getSelectedPartId(): Int = resources.getIntArray(R.array.parts_of_speech_key)[selectedPartIndex]

    /**
     * Called only when the screen was opened from the top navigation, since only then is the
     * drawer toggle set up.
     */
    private fun setupNavigationDrawer() {
        val navHeaderText = navHeader.findViewById(R.id.nav_header_text_view) as TextView
        navHeaderText.text = String.format(getString(R.string.nav_header_text), AccountManager.getInstance().getDisplayName(this))
        val navHeaderSubText = navHeader.findViewById(R.id.nav_header_sub_text_view) as TextView
        navHeaderSubText.text = "今日も一日頑張ろう！"
        val navigationItems = NavigationHelper.createNavigationItems(this)
        navListView.divider = null
        val navigationListAdapter = NavigationListAdapter(this, navigationItems)
        navListView.adapter = navigationListAdapter
        // A tapped item closes the screen and hands that item's id back to the caller.
        navListView.onItemClickListener = AdapterView.OnItemClickListener { adapterView: AdapterView<*>, view: View, position: Int, id: Long ->
            closeWithDrawerSelection(navigationItems[position].id)
        }

        // The icon URL is fetched on the io scheduler and delivered on the main thread; on failure
        // the footer shows the static banner, which also serves as the placeholder while Picasso
        // loads the URL.
        disposables.add(NavigationHelper.getUserIconUrl(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loadFooterImage(it) },
                        { showFooterFallback(it) }))
        navigationFooter.setOnClickListener { onNavigationFooterClicked(it) }
        // Highlights this screen's own entry in the drawer list.
        navigationListAdapter.selectById(R.id.nav_user_generated_category)
    }

    private fun loadFooterImage(url: String) {
        Picasso.get()
                .load(url)
                .placeholder(R.drawable.banner_my_vocabulary)
                .into(navigationFooter)
    }

    private fun showFooterFallback(error: Throwable?) {
        navigationFooter.setImageResource(R.drawable.banner_my_vocabulary)
    }

    private fun onNavigationFooterClicked(view: View) {
        NavigationHelper.openDrawer(this@LegacyEditUGWordActivity, drawerLayout)
    }

    private fun onNavigationBackClicked(view: View) {
        confirmLeave()
    }

    private fun closeWithDrawerSelection(selectedItemId: Int): Boolean {
        drawerLayout.closeDrawer(Gravity.START)
        val result = Intent()
        result.putExtra("key_select_drawer", selectedItemId)
        // The caller receives the chosen drawer id under "key_select_drawer", the same key that
        // onBackPressed and the commit path use for the main item.
        setResult(Activity.RESULT_OK, result)
        finish()
        return true
    }

    private fun setSoftKeyboardVisible(visible: Boolean) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (visible) {
            // Showing uses toggleSoftInput with SHOW_FORCED; hiding needs the focused view's
            // window token, so nothing happens when no view has focus.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        } else {
            val currentFocus = this.currentFocus
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            }
        }
    }

    /**
     * Lets callers of showPartsOfSpeechDialog add steps that run after a part is picked, such as
     * the rank dialog.
     */
    private interface ChoiceCallback {
        fun onChosen()
    }

    private fun showPartsOfSpeechDialog(onChosen: ChoiceCallback?) {
        // The value array is copied into a list, and the same list goes to the callback, so the
        // chosen index maps back to the label that was shown.
        val ccp = ArrayList(listOf(*resources.getStringArray(R.array.parts_of_speech_value)))
        ChoiceDialog.newInstance(getString(R.string.title_parts_choice),
                null,
                ccp) { onPartsOfSpeechChosen(ccp, onChosen, it) }.show(supportFragmentManager, ChoiceDialog::class.java.toString())
    }

    private fun onPartsOfSpeechChosen(ccp: java.util.ArrayList<String>, onChosen: ChoiceCallback?, index: Int) {
        setSoftKeyboardVisible(false)
        // The dialog index also indexes parts_of_speech_key, because the list was built from the
        // parallel value array.
        selectedPartIndex = index
        setPartsOfSpeechLabel(ccp[index])
        onChosen?.onChosen()
    }

    private fun showRankDialog() {
        // With no ranks stored, the list is skipped and the add-rank dialog opens directly.
        if (UserGeneratedWordRepository.hasRanks(realm)) {
            val ranks = UserGeneratedWordRepository.allRanks(realm)
            val ccr = ranks.mapTo(ArrayList<String>()) { it.name }
            val commMsg = getString(R.string.title_rank_choice)
            // The Add button opens the add-rank dialog; the cancel button does nothing.
            ChoiceDialog.newInstanceWithButtons(commMsg,
                    ccr,
                    { onRankChosen(ccr, it) },
                    getString(R.string.add),
                    getString(R.string.cancel),
                    object : ChoiceDialog.ButtonListener {
                        override fun onPositiveClicked() {
                            showAddRankDialog()
                        }

                        override fun onNegativeClicked() {}
                    })
                    .show(supportFragmentManager, ChoiceDialog::class.java.toString())
        } else {
            showAddRankDialog()
        }
    }

    private fun onRankChosen(ccr: ArrayList<String>, index: Int) {
        // The chosen rank lives only as the button text; the save paths resolve the rank from this
        // name.
        rankButton.text = ccr[index]
        updateSaveButtons()
    }

    @OnClick(R.id.add_ug_button_parts)
    fun onPartsOfSpeechTextClicked() {
        // Choosing from the button only updates the part, without chaining into the rank dialog.
        showPartsOfSpeechDialog(object : ChoiceCallback {
            override fun onChosen() {
                updateSaveButtons()
            }
        })
    }

    @OnClick(R.id.add_ug_button_rank)
    fun onRankTextClicked() {
        showRankDialog()
    }

    @OnClick(R.id.add_ug_button_commit)
    fun onCommitSaveButtonClicked() {
        // The check is repeated here because the menu_save item is not enabled or disabled by
        // updateSaveButtons.
        if (isInputValid()) {
            when (mode) {
                Mode.ADD -> {
                    // createWordFromInput writes the word to Realm before the view-model call is
                    // launched.
                    val word = createWordFromInput()
                    val am = AccountManager.getInstance()
                    val enableRedesign = am.getEnableRedesign(this)
                    if (enableRedesign) {
                        // If redesign is enabled, apply the redesign to it
                        am.applyRedesign(this)
                    }
                    launch {
                        viewModel.addWord(rankButton.text.toString(), word)
                    }
                    // Marks that a word was added and counts one more word for the account.
                    am.setWordAdded(this, true)
                    am.updateWordCount(this, 1, true)
                    Toast.makeText(this, R.string.toast_commit_add_user_generated_word, Toast.LENGTH_SHORT).show()

                    val fromTopNavigation = intent.getBooleanExtra(INTENT_KEY_FROM_TOP_NAVIGATION, false)
                    // Only a screen opened from the top navigation returns a result asking the
                    // caller to select the main drawer item; otherwise no result is set.
                    if (fromTopNavigation) {
                        // 追加後の画面遷移、topNavigationから移動してきた場合はtopNavigationへ移動する
                        val result = Intent()
                        result.putExtra("key_select_drawer", R.id.nav_main)
                        setResult(Activity.RESULT_OK, result)
                    }
                    finish()
                }
                Mode.EDIT -> {
                    // updateExistingWord changes word in place, so both updateWord and the result
                    // intent carry the edited values.
                    updateExistingWord()
                    val am = AccountManager.getInstance()
                    val enableRedesign = am.getEnableRedesign(this)
                    if (enableRedesign) {
                        // If redesign is enabled, apply the redesign to it
                        am.applyRedesign(this)
                    }
                    launch {
                        viewModel.updateWord(word!!)
                    }
                    Toast.makeText(this, R.string.toast_fixed, Toast.LENGTH_SHORT).show()
                    val intent = Intent()
                    // The edited word goes back to the caller under the same "word" key used by
                    // createEditIntent.
                    intent.putExtra(INTENT_KEY_EDIT_WORD, word)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    @OnClick(R.id.add_ug_button_continue)
    fun onContinueSaveButtonClicked() {
        if (isInputValid()) {
            // Saving here follows the same Realm-then-view-model order as the ADD branch of
            // onCommitSaveButtonClicked, without the account updates.
            val word = createWordFromInput()
            launch {
                viewModel.addWord(rankButton.text.toString(), word)
            }
            Toast.makeText(this, getString(R.string.toast_continue_add_user_generated_word, englishEditText.text), Toast.LENGTH_SHORT).show()

            // Finishing and starting a fresh ADD intent with the same navigation flag gives an
            // empty form for the next word.
            finish()
            val newIntent = createAddIntent(this, intent.getBooleanExtra(INTENT_KEY_FROM_TOP_NAVIGATION, false))
            startActivity(newIntent)
        }
    }

    /**
     * Both buttons share one validity result, so they are always enabled or disabled together.
     */
    private fun updateSaveButtons() {
        val isValid = isInputValid()
        commitSaveButton.isEnabled = isValid
        continueSaveButton.isEnabled = isValid
    }

    private fun isInputValid(): Boolean {
        // All four checks must pass, and a rank button still showing the text_user_generated_rank
        // string counts as no rank; for example, both fields filled and a rank picked but
        // selectedPartIndex still -1 gives false.
        return englishEditText.text.toString().isNotEmpty() &&
                japaneseEditText.text.toString().isNotEmpty() &&
                rankButton.text.toString() != getString(R.string.text_user_generated_rank) &&
                selectedPartIndex != -1
    }

    private fun createWordFromInput(): UserGeneratedWord {
        // Persists the word in Realm and returns the entity that is passed on to addWord;
        // getSelectedPartId relies on isInputValid having ruled out index -1.
        return UserGeneratedWordRepository.addUserGeneratedWord(realm,
                rankButton.text.toString(),
                englishEditText.text.toString(),
                japaneseEditText.text.toString(),
                getSelectedPartId(),
                this)
    }

    /**
     * EDITモードが選択された場合に編集した単語を上書きします。
     */
    private fun updateExistingWord() {
        // The rank id is resolved from the button's name, so that rank must exist in Realm for the
        // lookup to return one.
        val getPartId = getSelectedPartId()
        val wordCopy = word!!
        wordCopy.rankId = UserGeneratedWordRepository.findRankByName(realm, rankButton.text.toString()).id
        wordCopy.english = englishEditText.text.toString()
        wordCopy.japanese = japaneseEditText.text.toString()
        wordCopy.part = WordPartRepository.getWordPartWithId(getPartId)
        // The Realm record is updated from the rank name and part id, while the in-memory copy
        // above stores the rank id and the part object.
        UserGeneratedWordRepository.updateUserGeneratedWord(realm, wordCopy.id, rankButton.text.toString(), englishEditText.text.toString(), japaneseEditText.text.toString(), getPartId)
    }

    override fun onBackPressed() {
        // The main-drawer result is set before asking, so it reaches the caller only if the user
        // confirms and the screen finishes.
        val result = Intent()
        result.putExtra("key_select_drawer", R.id.nav_main)
        setResult(Activity.RESULT_OK, result)
        confirmLeave()
    }

    override fun onDestroy() {
        // realm stays uninitialized when onCreate finished early after a RealmFileException, so it
        // is closed only if it was opened.
        if (::realm.isInitialized) realm.close()
        disposables.dispose()
        super.onDestroy()
    }
}
