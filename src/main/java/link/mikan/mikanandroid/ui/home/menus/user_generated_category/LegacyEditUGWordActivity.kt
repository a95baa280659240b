/*
 * An Android screen for adding a new user-generated word or editing an existing one. Each word is
 * stored in a local Realm database through LegacyUserChecker and also passed to a ViewModel built
 * from Firestore and FirebaseAuth. onCreate reads the mode and optional word from the launching
 * intent. It then sets up either a navigation drawer or an up button, depending on
 * "fromTopNavigation", opens Realm, and fills the form in setupInputFields. The text fields and
 * the part-of-speech and rank pickers all call updateSaveButtonState, so the save buttons are
 * enabled only while isInputValid holds. Saving writes to Realm, launches a ViewModel coroutine,
 * sets an activity result and finishes; Realm stays open until onDestroy closes it.
 */
package link.mikan.mikanandroid.ui.home.menus.user_generated_category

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
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import data.UserPreferences as UserManager
import link.prirovex.mikanandroid.legacy.Word2
import database.UserGeneratedRank as Rank2
import database.UserGeneratedRank.Word as WordRank
import link.mikan.mikanandroid.data.model.utils.LegacyUserChecker
import xk.WordPartUtils
import link.prirovex.mikanandroid.ui.user_generated.ChoiceDialog as CategoryLevelDialog
import link.mikan.mikanandroid.ui.NavigationItem
import link.mikan.mikanandroid.ui.NavigationListAdapter
import link.prirovex.mikanandroid.ui.user_generated.AddRankDialog as RankAddDialog
import link.mikan.mikanandroid.utils.NavigationHelper
import kotlin.coroutines.CoroutineContext

class LegacyEditUGWordActivity : AppCompatActivity(), CoroutineScope {
    /**
     * The getter runs on every access, so each launch below gets a fresh Job on the main
     * dispatcher rather than sharing one parent Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Sent as a Serializable "mode" extra by createAddIntent and createEditIntent and read in
     * onCreate. It decides the continue button's visibility, whether the form is prefilled,
     * whether the options menu appears and which branch the commit handler takes.
     */
    private enum class Mode {
        ADD, EDIT
    }

    @BindView(R.id.activity_edit_user_generated_word_drawer_layout)
    lateinit var drawerLayout: DrawerLayout

    @BindView(R.id.header)
    lateinit var navHeader: RelativeLayout

    @BindView(R.id.navigation_list)
    lateinit var navListView: ListView

    @BindView(R.id.navigation_footer)
    lateinit var navigationFooter: ImageView


    @BindView(R.id.activity_edit_user_generated_word_toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.activity_edit_user_generated_word_button_rank)
    lateinit var rankButton: Button

    @BindView(R.id.activity_edit_user_generated_word_text_english)
    lateinit var englishEditText: EditText

    @BindView(R.id.activity_edit_user_generated_word_edit_japanese)
    lateinit var japaneseEditText: EditText


    @BindView(R.id.activity_edit_user_generated_word_button_parts)
    lateinit var partsOfSpeechText: Button


    @BindView(R.id.menu_edit_user_generated_word_commit)
    lateinit var commitSaveButton: Button

    @BindView(R.id.menu_edit_user_generated_word_continue)
    lateinit var continueSaveButton: Button

    @BindView(R.id.activity_edit_user_generated_word_progress_bar)
    @JvmField
    var progressBar: ProgressBar? = null

    private lateinit var viewModel: ViewModel
    private val disposables = CompositeDisposable()
    /**
     * Holds a position into the parallel parts_of_speech_names and parts_of_speech_keys arrays,
     * and -1 means nothing is chosen yet. isInputValid rejects -1, which is what keeps
     * getSelectedPartsOfSpeechId from indexing out of range.
     */
    private var partsOfSpeechIndex = -1
    /**
     * Stays null until onCreate sets it, and falls back to ADD when the intent has no "mode"
     * extra.
     */
    private var mode: Mode? = null

    /**
     * Filled only when the intent carries a "word" extra, as edit intents do; the EDIT paths
     * assume it is non-null.
     */
    private var word: Word2? = null
    private lateinit var realm: Realm

    /**
     * The positive button finishes without saving and keeps any result already set, such as the
     * one onBackPressed stores; the negative button only closes the dialog.
     */
    private fun showDiscardDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.alert_title_confirm_transition_from_add_ug_word_fragment)
        builder.setMessage(R.string.alert_message_confirm_transition_from_add_ug_word_fragment)
        builder.setPositiveButton(R.string.alert_positive_confirm_transition_from_add_ug_word_fragment
        ) { dialog: DialogInterface?, which: Int -> finish() }
        builder.setNegativeButton(R.string.alert_cancel_confirm_transition_from_add_ug_word_fragment, DismissListener)
        builder.show()
    }

    /**
     * Sends the rank name exactly as shown on the rank button, both texts and the mapped
     * part-of-speech id to LegacyUserChecker, which returns the stored WordRank. It is called only
     * after isInputValid passes, so the part index is valid here.
     */
    private fun createWordFromInput(): WordRank {
        val partsOfSpeechId: Int = getSelectedPartsOfSpeechId()

        return LegacyUserChecker.addUserGeneratedWord(realm, rankButton.text.toString(),
                englishEditText.text.toString(), japaneseEditText.text.toString(), partsOfSpeechId, this)
    }

    /**
     * Updates the in-memory word, which is later returned as the "word" extra and given to
     * viewModel.updateWord. It then separately updates the stored record by id with the same
     * values, so the two must be changed together.
     */
    private fun updateEditedWord() {
        val partsOfSpeechId: Int = getSelectedPartsOfSpeechId()

        // ランクなどを取得・更新
        word!!.rankId = LegacyUserChecker.getRankByName(realm, rankButton.text.toString()).id
        word!!.english = englishEditText.text.toString()
        word!!.japanese = japaneseEditText.text.toString()
        word!!.wordPart = WordPartUtils.getWordPartWithId(partsOfSpeechId)

        LegacyUserChecker.updateUserGeneratedWord(realm,
                word!!.id, rankButton.text.toString(),
                englishEditText.text.toString(), japaneseEditText.text.toString(), partsOfSpeechId)
    }

    /**
     * AlertDialog dismisses itself when a button is clicked, so an empty handler is enough to make
     * the cancel button just close the dialog.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    /**
     * Turns the picker position into the stored id through the keys array, which runs parallel to
     * the names array; for example, position 2 returns keys[2]. A position of -1 would throw, so
     * callers check isInputValid first.
     */
    private fun getSelectedPartsOfSpeechId(): Int {
        val partsOfSpeechId: IntArray = resources.getIntArray(R.array.parts_of_speech_keys)

        return partsOfSpeechId[partsOfSpeechIndex]
    }

    /**
     * Runs only when the screen was opened from top navigation. The header greets the user by
     * name, and a list click ends this screen through selectDrawerItem. The banner URL is fetched
     * on the io scheduler and loaded on the main thread, or the bundled banner is shown if the
     * fetch fails. The subscription is kept in disposables so that onDestroy can dispose it.
     */
    private fun setupNavigationDrawer() {
        // Navigation Header
        val navHeaderTextView: TextView = navHeader.findViewById(R.id.nav_header_text_view)
        navHeaderTextView.text = String.format(getString(R.string.nav_header_text), UserManager.getInstance().getName(this))
        val navHeaderSubTextView = navHeader.findViewById<TextView>(R.id.nav_header_sub_text_view)
        navHeaderSubTextView.text = "今日も一日頑張ろう！"

        // Navigation List View
        val navigationItemList: List<NavigationItem> = NavigationHelper.getNavigationItems(this)
        navListView.divider = null
        val navigationListAdapter = NavigationListAdapter(this, navigationItemList)
        navListView.adapter = navigationListAdapter
        // The click position indexes the same list that was given to the adapter, so each position
        // maps to the matching item id.
        navListView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ -> this.selectDrawerItem(navigationItemList[position].id) }

        disposables.add(NavigationHelper.getBannerUrl(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bannerUrl -> Picasso.get().load(bannerUrl).placeholder(R.drawable.banner_my_vocabulary).into(navigationFooter) },
                        { navigationFooter.setImageResource(R.drawable.banner_my_vocabulary) }))
        navigationFooter.setOnClickListener { v: View? -> NavigationHelper.openDrawer(this, drawerLayout) }
        // Marks the user-generated category as the current drawer entry.
        navigationListAdapter.selectItemById(R.id.nav_user_generated_category)
    }

    /**
     * Needs both texts to be non-empty, the rank button to show something other than its default
     * text_user_generated_rank label, and a chosen part of speech. For example, "apple" with a
     * Japanese meaning and a chosen part but the default rank label still gives false.
     */
    private fun isInputValid(): Boolean {
        return (englishEditText.text.toString().isNotEmpty() && japaneseEditText.text.toString().isNotEmpty() && rankButton.text.toString() != getString(R.string.text_user_generated_rank) && partsOfSpeechIndex != -1)
    }

    /**
     * Returns the chosen drawer id to the caller under "key_select_drawer" and finishes, so the
     * caller handles the navigation; it always returns true.
     */
    private fun selectDrawerItem(id: Int): Boolean {
        drawerLayout.closeDrawer(GravityCompat.START)
        val intent: Intent = Intent().apply {
            putExtra("key_select_drawer", id)
        }
        setResult(RESULT_OK, intent)
        finish()
        return true
    }

    private fun setPartsOfSpeechText(parts: String) {
        // Only the first character of the name is shown on the button, so the name must be
        // non-empty or substring throws.
        partsOfSpeechText.text = parts.substring(0, 1)
    }

    /**
     * Searches the keys array linearly for the word's part-of-speech id, which must be non-null.
     * If no key matches, index stays 1, so the second name is shown and selected.
     */
    private fun restorePartsOfSpeech(word: Word2) {
        val partsOfSpeechId: Int = word.partOfSpeech!!.id

        val partsOfSpeechIds: IntArray = resources.getIntArray(R.array.parts_of_speech_keys)
        var index = 1
        for (i in partsOfSpeechIds.indices) {
            if (partsOfSpeechIds[i] == partsOfSpeechId) {
                index = i
                break
            }
        }
        val parts: String = resources.getStringArray(R.array.parts_of_speech_names)[index]
        setPartsOfSpeechText(parts)
        partsOfSpeechIndex = index
    }

    /**
     * Focuses the English field and shows the keyboard, then wires up the Done action and the text
     * watchers. The rank is preset next, and EDIT mode then overwrites the fields. Text shared
     * from another app is applied last, so it replaces any English text set earlier.
     */
    private fun setupInputFields() {
        englishEditText.requestFocus()
        toggleKeyboard(true)

        japaneseEditText.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // After a part is chosen, the rank picker opens next, so pressing Done walks the
                // user through every required field.
                showPartsPicker(object : CompletionCallback {
                    override fun onComplete() {
                        showRankPicker()
                        updateSaveButtonState()
                    }
                })
                return@setOnEditorActionListener true
            }
            false
        }

        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateSaveButtonState()
            }
        }
        englishEditText.addTextChangedListener(textWatcher)
        japaneseEditText.addTextChangedListener(textWatcher)

        // Presets the last-used rank when any rank exists. Without one, the default label stays
        // and isInputValid fails until a rank is picked or added.
        if (LegacyUserChecker.hasUserGeneratedRank(realm)) {
            val previousRank: Rank2 = LegacyUserChecker.getPreviousSelectedRank(realm)
            rankButton.text = previousRank.name
        }
        continueSaveButton.visibility = if (mode == Mode.ADD) View.VISIBLE else View.GONE

        // setSelection moves the cursor to the end of the English text. The text watchers already
        // fired during setText, before the part index and rank were restored, so
        // updateSaveButtonState is called again at the end.
        if (mode == Mode.EDIT) {
            val editedWord = word!!
            englishEditText.setText(editedWord.english)
            englishEditText.setSelection(englishEditText.text.length)
            japaneseEditText.setText(editedWord.japanese)

            restorePartsOfSpeech(editedWord)
            val rank = LegacyUserChecker.getRankById(realm, editedWord.rankId)
            rankButton.text = rank.name
            updateSaveButtonState()
        }

        // EXTRA_PROCESS_TEXT exists from API 23 and carries text the user selected in another app;
        // a null or empty value is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intentText = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT)
            if (intentText != null && intentText != "") {
                englishEditText.setText(intentText)
            }
        }
    }

    /**
     * For a new name, the rank is added to Realm, looked up again to get its id, and sent to the
     * ViewModel. The rank picker then reopens so the user can choose it. A name that already
     * exists shows a toast and reopens this dialog so the user can try another name; cancelling
     * does nothing.
     */
    private fun showAddRankDialog() {
        RankAddDialog.newInstance(object : RankAddDialog.RankAddDialogListener {
            override fun onPositiveButtonClick(rankName: String) {
                if (!LegacyUserChecker.existsRank(realm, rankName)) {
                    LegacyUserChecker.addRank(realm, rankName)
                    realm.beginTransaction()

                    val rank = LegacyUserChecker.getRankByName(realm, rankName)
                    realm.commitTransaction()

                    val rankId = rank.id
                    launch { viewModel.addRank(rankName, rankId) }


                    // The new rank now exists in Realm, so the rank picker lists it.
                    showRankPicker()

                    val userManager = UserManager.getInstance()
                    if (userManager.isRedesignEnabled(this@LegacyEditUGWordActivity)) {
                        userManager.setRedesignNotified(this@LegacyEditUGWordActivity)
                    }
                } else {
                    Toast.makeText(this@LegacyEditUGWordActivity, R.string.toast_already_exists_user_generated_rank, Toast.LENGTH_SHORT).show()
                    showAddRankDialog()
                }
            }

            override fun onNegativeButtonClick() {
            }
        }).show(supportFragmentManager, RankAddDialog.TAG)
    }

    /**
     * Showing forces the soft keyboard open. Hiding needs the window token of a focused view, so
     * nothing happens when no view has focus.
     */
    private fun toggleKeyboard(isShow: Boolean) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (isShow) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        } else {
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN)
            }
        }
    }

    /**
     * The chosen position is stored as partsOfSpeechIndex and indexes the keys array later, so the
     * names list must keep the same order as the keys. The callback is optional and runs after the
     * keyboard is hidden and the button label is set.
     */
    private fun showPartsPicker(callback: CompletionCallback?) {
        val partsOfSpeech: Array<String> = resources.getStringArray(R.array.parts_of_speech_names)
        val items = ArrayList(partsOfSpeech.toList())

        CategoryLevelDialog.newInstance(getString(R.string.title_parts_choice), null, items, object : CategoryLevelDialog.OnItemSelectedListener {
            override fun onItemSelected(position: Int) {
                toggleKeyboard(false)
                partsOfSpeechIndex = position
                setPartsOfSpeechText(items[position])

                callback?.onComplete()
            }
        }).show(supportFragmentManager, CategoryLevelDialog::class.java.toString())
    }

    /**
     * Lists the rank names in the order getAllRanks returns them. A selection stores only the name
     * on the button, and the rank is later found again by that name. The Add button opens the
     * add-rank dialog, and with no ranks at all the add dialog opens directly.
     */
    private fun showRankPicker() {
        if (LegacyUserChecker.hasUserGeneratedRank(realm)) {
            // ランクリストから階級を取得
            val ranks: List<Rank2> = LegacyUserChecker.getAllRanks(realm)
            val items = ArrayList<String>()
            for (rank in ranks) {
                items.add(rank.name)
            }
            CategoryLevelDialog.newInstanceWithButtons(getString(R.string.title_rank_choice), items, object : CategoryLevelDialog.OnItemSelectedListener {
                override fun onItemSelected(position: Int) {
                    rankButton.text = items[position]
                    updateSaveButtonState()
                }
            }, getString(R.string.add), getString(R.string.cancel), object : CategoryLevelDialog.OnButtonClickListener {
                override fun onPositiveButtonClick() {
                    showAddRankDialog()
                }

                override fun onNegativeButtonClick() {
                }
            }).show(supportFragmentManager, CategoryLevelDialog::class.java.toString())
        } else {
            showAddRankDialog()
        }
    }

    /**
     * Both buttons follow the same check; the continue button is updated even in EDIT mode, where
     * it is hidden.
     */
    private fun updateSaveButtonState() {
        val saveButtonEnable = isInputValid()
        commitSaveButton.isEnabled = saveButtonEnable
        continueSaveButton.isEnabled = saveButtonEnable
    }

    /**
     * super is not called, so Back always asks before leaving. The main-menu result set here takes
     * effect only if the user confirms the discard.
     */
    public override fun onBackPressed() {
        val intent: Intent = Intent().apply {
            putExtra("key_select_drawer", R.id.nav_main)
        }
        setResult(RESULT_OK, intent)

        showDiscardDialog()
    }

    @OnClick(R.id.menu_edit_user_generated_word_commit)
    fun onCommitSaveButtonClicked() {
        if (isInputValid()) {
            when (mode) {
                Mode.ADD -> {
                    // The word is stored in Realm first, and the ViewModel receives the returned
                    // object together with the rank name.
                    val newGarveTro: WordRank = createWordFromInput()
                    val userManager = UserManager.getInstance()
                    if (userManager.isRedesignEnabled(this)) {
                        userManager.setRedesignNotified(this)
                    }
                    launch { viewModel.addWord(rankButton.text.toString(), newGarveTro) }
                    userManager.setFlag(this, true)
                    userManager.setCount(this, 1, true)

                    Toast.makeText(this, R.string.toast_commit_add_user_generated_word, Toast.LENGTH_SHORT).show()
                    // Only screens opened from top navigation set a result that sends the caller
                    // to the main menu; otherwise no result is set on this path.
                    val fromTopNavigation = intent.getBooleanExtra("fromTopNavigation", false)
                    if (fromTopNavigation) {
                        // メインメニューに移動するように設定
                        val intent: Intent = Intent().apply {
                            putExtra("key_select_drawer", R.id.nav_main)
                        }
                        setResult(RESULT_OK, intent)
                    }
                    finish()
                }
                Mode.EDIT -> {
                    updateEditedWord()
                    val userManager: UserManager = UserManager.getInstance()
                    if (userManager.isRedesignEnabled(this)) {
                        userManager.setRedesignNotified(this)
                    }
                    // The coroutine reads word when it runs and throws if it is null by then.
                    launch { viewModel.updateWord(word ?: throw NullPointerException()) }


                    Toast.makeText(this, R.string.toast_fixed, Toast.LENGTH_SHORT).show()
                    // Returns the updated word so the calling screen can show the changes.
                    val intent = Intent().apply {
                        putExtra("word", word)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Saves the word as in ADD mode, then replaces this screen with a fresh add screen that keeps
     * the same fromTopNavigation flag, so the user can enter another word. The toast formats the
     * English text into its message.
     */
    @OnClick(R.id.menu_edit_user_generated_word_continue)
    fun onContinueSaveButtonClicked() {
        if (isInputValid()) {
            val newGarveTro: WordRank = createWordFromInput()
            launch { viewModel.addWord(rankButton.text.toString(), newGarveTro) }

            Toast.makeText(this, getString(R.string.toast_continue_add_user_generated_word,
                    englishEditText.text), Toast.LENGTH_SHORT).show()
            finish()

            val addIntent: Intent = createAddIntent(this, intent.getBooleanExtra("fromTopNavigation", false))
            startActivity(addIntent)
        }
    }

    /**
     * Views must be bound before the toolbar and fields are used. Realm must be open, and mode and
     * word must be read, before setupInputFields queries and uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legacy_edit_user_generated_word)
        ButterKnife.bind(this)
        viewModel = ViewModel(FirebaseFirestore.getInstance(), FirebaseAuth.getInstance())

        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(R.string.nav_title_user_generated)

        // From top navigation, the toolbar opens the drawer; from anywhere else, it shows an up
        // arrow that asks before discarding.
        if (intent.getBooleanExtra("fromTopNavigation", false)) {
            val actionBarDrawerToggle = ActionBarDrawerToggle(this, drawerLayout,
                    toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
            drawerLayout.addDrawerListener(actionBarDrawerToggle)
            actionBarDrawerToggle.syncState()

            setupNavigationDrawer()
        } else {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            toolbar.setNavigationOnClickListener { showDiscardDialog() }
        }

        realm = Realm.getDefaultInstance()

        // インテントから情報を取り出す
        mode = if (intent.hasExtra("mode")) {
            // The extra is cast directly to Mode, so a value of any other type would throw here.
            intent.getSerializableExtra("mode") as Mode
        } else {
            Mode.ADD
        }

        word = intent.getSerializableExtra("word") as? Word2

        // In ADD mode there is no word, so both ids passed are null.
        launch {
            viewModel.setCurrentWord(word?.rankId, word?.id)
        }

        setupInputFields()

        progressBar?.visibility = View.GONE
    }

    /**
     * Only EDIT mode has an options menu; returning false shows none.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (mode == Mode.EDIT) {
            menuInflater.inflate(R.menu.edit_ug_word_menu, menu)
            return true
        }
        return false
    }

    /**
     * Closes the Realm instance opened in onCreate and stops the banner subscription before the
     * base class tears down.
     */
    override fun onDestroy() {
        realm.close()
        disposables.dispose()

        super.onDestroy()
    }

    /**
     * The home item and the save item go through the same discard and commit paths as the
     * on-screen controls.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                showDiscardDialog()
                true
            }
            R.id.menu_save -> {
                // 保存ボタン
                onCommitSaveButtonClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reopens only the part picker, without the rank picker that follows a Done action.
     */
    @OnClick(R.id.activity_edit_user_generated_word_button_parts)
    fun onPartsOfSpeechTextClicked() {
        showPartsPicker(object : CompletionCallback {
            override fun onComplete() {
                updateSaveButtonState()
            }
        })
    }

    /**
     * Hides the soft keyboard whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        toggleKeyboard(false)
    }

    @OnClick(R.id.activity_edit_user_generated_word_button_rank)
    fun onRankTextClicked() {
        showRankPicker()
    }

    /**
     * Lets each caller of showPartsPicker decide what happens after a part is chosen.
     */
    private interface CompletionCallback {
        fun onComplete()
    }

    /**
     * The extra keys used here ("mode", "word", "fromTopNavigation") must match the keys onCreate
     * reads.
     */
    companion object {
        /** The drawer's name for the add intent (DrawerActivity and the legacy TopFragment call it so). */
        @JvmStatic
        fun createIntent(context: Context, fromTopNavigation: Boolean): Intent = createAddIntent(context, fromTopNavigation)

        /**
         * Also used by the continue handler to start the next add screen.
         */
        @JvmStatic
        fun createAddIntent(context: Context, fromTopNavigation: Boolean): Intent {
            val intent = Intent(context, LegacyEditUGWordActivity::class.java)
            intent.putExtra("mode", Mode.ADD)
            intent.putExtra("fromTopNavigation", fromTopNavigation)
            return intent
        }

        /**
         * Edit screens always get false for fromTopNavigation, so they show the up arrow and never
         * the drawer.
         */
        fun createEditIntent(context: Context, word: Word2): Intent {
            val intent = Intent(context, LegacyEditUGWordActivity::class.java)
            intent.putExtra("mode", Mode.EDIT)
            intent.putExtra("word", word)
            intent.putExtra("fromTopNavigation", false)
            return intent
        }
    }
}
