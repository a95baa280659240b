/*
 * Lets the user register a room from a form and then downloads the word data that belongs to it.
 * The submit button only works once name, description and key are filled. A click copies the
 * inputs into fields and posts the room. It then fetches the category list, starts one word
 * request per category id, and saves all returned words to Realm before reporting success with
 * RESULT_OK. Each chained request is registered in disposables, and every failure hides the
 * progress dialog and leaves the screen open for another try.
 */
package link.prirovex.mikanandroid.legacy.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import binding.RegisterRoomsBinding
import core.AccountManager
import core.RoomRegisteredEvent
import io.realm.Realm
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.data.api.python.PythonPrirovexServiceCreator
import link.prirovex.mikanandroid.legacy.data.api.python.response.PythonCategoryWordDataResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.legacy.data.api.v1.model.Room
import link.prirovex.mikanandroid.legacy.data.api.v1.request.UserRoomsRequest
import link.prirovex.mikanandroid.legacy.data.api.v1.response.CategoriesResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.PostUserRoomsResponse
import repository.CategoryRepository
import repository.WordSelector
import util.ApiErrorHandler
import util.RoomPreferences
import yh.k_2
import yh.l_2

class RegisterRoomsActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun create(context: Context): Intent {
            return Intent(context, RegisterRoomsActivity::class.java)
        }
    }

    /**
     * Snapshot of the form taken at submit; registerRoom reads these, and roomUrl is sent even
     * when empty because it is not required.
     */
    private var roomName: String? = null
    private var roomKey: String? = null
    private var roomDescription: String? = null
    private var roomUrl: String? = null

    /**
     * Set only after a successful post that returned a room; its name goes into the success toast
     * and its id into RoomPreferences.
     */
    private var registeredRoom: Room? = null

    /**
     * Created in onCreate and dismissed in onDestroy; error paths only hide it, so the same dialog
     * is shown again on the next submit.
     */
    private lateinit var progressDialog: LoadingProgressDialog

    private val disposables = bi.a_2()

    private val binding: RegisterRoomsBinding by lazy {
        DataBindingUtil
                .setContentView<RegisterRoomsBinding>(this, R.layout.activity_register_rooms)
    }

    private val inputWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable) {
            // One watcher serves all three required inputs, so any edit recomputes the state from
            // every field; the URL input is not watched, which keeps it optional.
            val isEnabled = binding.roomNameInput.text.toString().isNotEmpty() &&
                    binding.roomDescriptionInput.text.toString().isNotEmpty() &&
                    binding.roomKeyInput.text.toString().isNotEmpty()

            binding.submitButton.isEnabled = isEnabled
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        progressDialog = LoadingProgressDialog(this)

        binding.roomNameInput.addTextChangedListener(inputWatcher)
        binding.roomDescriptionInput.addTextChangedListener(inputWatcher)
        binding.roomKeyInput.addTextChangedListener(inputWatcher)

        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )

        val self = this
        binding.submitButton.setOnClickListener { self.onSubmitClicked(self, it) }
    }

    override fun onDestroy() {
        val self = this

        // The dialog is dismissed before the activity goes away so it does not outlive its window.
        progressDialog.dismiss()

        // 購読の破棄は別スレッドで行う
        k_2.i { subscriber: l_2 -> self.disposeOnDestroy(self, subscriber) }
                .M(si.a_2.d())
                .G()

        super.onDestroy()
    }

    /**
     * 保持している購読をすべて破棄する
     */
    private fun disposeOnDestroy(self: RegisterRoomsActivity, subscriber: l_2) {
        self.disposables.d()
        subscriber.a()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Leaving by the up arrow reports RESULT_CANCELED; only onRegistrationComplete reports
            // RESULT_OK.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        return true
    }

    private fun onSubmitClicked(self: RegisterRoomsActivity, view: View) {
        self.roomName = self.binding.roomNameInput.text.toString()
        self.roomKey = binding.roomKeyInput.text.toString()
        self.roomDescription = binding.roomDescriptionInput.text.toString()
        self.roomUrl = binding.roomUrlInput.text.toString()

        // Repeats the button's check so a click with a missing field shows a toast instead of
        // posting; the description is tested by its input length rather than by the copied string.
        if (self.roomName.isNullOrEmpty() || self.roomKey.isNullOrEmpty() || self.binding.roomDescriptionInput.length() <= 0) {
            Toast.makeText(self, "入力項目が不足しています", Toast.LENGTH_SHORT).show()
            return
        }

        self.progressDialog.show()
        val inputMethodService = this.getSystemService(
                Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputMethodService.hideSoftInputFromWindow(
                self.binding.inputFocus.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
        )
        binding.inputFocus.clearFocus()

        self.registerRoom()
    }

    private fun registerRoom() {
        val self = this
        val request = UserRoomsRequest(
                roomName,
                roomUrl,
                roomKey,
                roomDescription
        )

        // This subscription is added to disposables, so it is cleared in onDestroy.
        disposables.a(
                PrirovexV1ServiceCreator.getService(this)
                        .postUserRoom(AccountManager.getInstance().getAccessToken(self), request)
                        .M(si.a_2.d())
                        .A(ai.a_2.a())
                        .I(
                                { self.onRoomRegistered(self, it) },
                                { self.onRoomRegisterError(self, it) }
                        )
        )
    }

    // ------------------------------
    // ルームの登録
    // ------------------------------

    private fun onRoomRegistered(self: RegisterRoomsActivity, userRoomsResponse: PostUserRoomsResponse) {
        // A successful call with no room is treated like an error: a toast, the dialog hidden, and
        // no category fetch.
        if (userRoomsResponse.room != null) {
            val event = RoomRegisteredEvent(userRoomsResponse.room.id)
            // The registration event is logged with the new room's id before the category step
            // begins.
            AccountManager.getInstance().logEvent(self, event)

            self.registeredRoom = userRoomsResponse.room
            self.loadCategories()
        } else {
            Toast.makeText(self, R.string.error_toast_register_room, Toast.LENGTH_LONG)
                    .show()
            self.progressDialog.hide()
        }
    }

    private fun onRoomRegisterError(self: RegisterRoomsActivity, e: Throwable) {
        Toast.makeText(self, R.string.error_toast_register_room, Toast.LENGTH_LONG)
                .show()
        self.progressDialog.hide()
    }

    // ------------------------------
    // カテゴリの取得
    // ------------------------------

    private fun loadCategories() {
        // Runs only after a room was registered; its first lambda receives the categories response
        // and its second a Throwable.
        val self = this
        disposables.a(
                PrirovexV1ServiceCreator.getService(self)
                        .categories
                        .M(si.a_2.d())
                        .A(ai.a_2.a())
                        .I(
                                { self.onCategoriesLoaded(self, it) },
                                { self.onCategoriesError(self, it) }
                        )
        )
    }

    private fun onCategoriesLoaded(self: RegisterRoomsActivity, response: CategoriesResponse?) {

        // Category ids come from CategoryRepository applied to the response, and each id becomes
        // one word request. For ids 3 and 7 the list holds two requests and goes to
        // saveCategoryWords. For a null response or no ids the list stays empty and registration
        // completes with no word download.
        val list = ArrayList<k_2<PythonCategoryWordDataResponse>>()
        response?.let {
            val categories = CategoryRepository.getCategoryIds(self, it.categories)
            categories.forEach { list.add(self.fetchCategoryWords(it)) }
        }

        if (list.size == 0)
            self.onRegistrationComplete()
        else
            self.saveCategoryWords(list)
    }

    private fun onCategoriesError(self: RegisterRoomsActivity, e: Throwable) {
        // A failure here comes after a successful post, so registeredRoom is set but
        // RoomPreferences is unchanged and no result is returned.
        ApiErrorHandler.handle(self, e)
        self.progressDialog.hide()
    }

    // ------------------------------
    // 一覧単語の取得
    // ------------------------------

    private fun fetchCategoryWords(categoryId: Int): k_2<PythonCategoryWordDataResponse> =
            PythonPrirovexServiceCreator.getService(this)
                    .getCategoryWordData(categoryId)
                    .M(si.a_2.d())

    /**
     * The requests built by fetchCategoryWords are passed to k_2.S together with
     * mergeCategoryWords, whose Boolean reaches onCategoryWordsSaved; any error goes to
     * onWordRegisterError.
     */
    private fun saveCategoryWords(list: List<k_2<PythonCategoryWordDataResponse>>) {

        val self = this
        disposables.a(
                k_2.S(
                        list,
                        { self.mergeCategoryWords(it) }
                )
                        .M(si.a_2.d())
                        .A(ai.a_2.a())
                        .I(
                                { self.onCategoryWordsSaved(self, it) },
                                { self.onWordRegisterError(self, it) }
                        )
        )
    }

    /**
     * Receives the results as Array<Any>, so each element is type-checked. Each
     * PythonCategoryWordDataResponse gets its own Realm instance, which is closed after its words
     * are saved. Elements of other types are skipped, and the method returns true in every case.
     */
    private fun mergeCategoryWords(pythonCategoryWordDataResponses: Array<Any>): Boolean {
        for (data in pythonCategoryWordDataResponses) {
            if (data is PythonCategoryWordDataResponse) {
                val realm = Realm.getDefaultInstance()
                WordSelector.saveWords(realm, data.words)
                realm.close()
            }
        }
        return true
    }

    private fun onCategoryWordsSaved(self: RegisterRoomsActivity, response: Boolean?) {
        // The Boolean is ignored; reaching this handler is enough to finish.
        self.onRegistrationComplete()
    }

    private fun onWordRegisterError(self: RegisterRoomsActivity, e: Throwable) {
        ApiErrorHandler.handle(self, e)
        self.progressDialog.hide()
    }

    private fun onRegistrationComplete() {
        // The dialog is cancelled here rather than hidden because the activity finishes right
        // after.
        progressDialog.cancel()
        val message = String.format(getString(R.string.success_toast_register_room), registeredRoom?.name)
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()

        registeredRoom?.let {
            // Records in RoomPreferences that a room is registered, keyed by the new room's id.
            RoomPreferences.setRoomRegistered(true, it.id)
        }

        setResult(Activity.RESULT_OK)
        finish()
    }
}
