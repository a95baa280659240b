/*
 * Form for registering a room, where name, description and code are required and note is optional.
 * Tapping register copies the fields into member variables, shows a loading dialog, hides the
 * keyboard and posts the fields to the remote API with the user's access token. On success the new
 * room id is saved in user preferences and in the registration store, and the activity finishes
 * with RESULT_OK. On failure a toast shows and the form stays open for another try.
 */
package link.prirovex.mikanandroid.ui.setting

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import databinding.ActivityRegisterRoomsBinding
import helper.RoomRegistrationStore
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Room
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRoomsRequest
import link.prirovex.mikanandroid.ui.component.dialog.LoadingDialog
import prefs.RoomEntry
import prefs.UserPreferences

class RegisterRoomsActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context) = android.content.Intent(context, RegisterRoomsActivity::class.java)
    }

    /**
     * setContentView runs on first access, which happens in onCreate, so the layout is in place
     * before the listeners are attached.
     */
    private val binding by lazy { DataBindingUtil.setContentView<ActivityRegisterRoomsBinding>(this, R.layout.activity_register_rooms) }
    /**
     * Holds the network subscription so that onDestroy can dispose of it.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    private var roomName: String? = null
    private var roomCode: String? = null
    private var roomDescription: String? = null
    private var roomNote: String? = null
    /**
     * Set only after a successful response, and read by onRoomRegistered for the toast and the
     * stored id.
     */
    private var registeredRoom: Room? = null


    private lateinit var progressDialog: LoadingDialog

    private val inputWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // The button is enabled only while name, description and code are all non-empty; the
            // note field is not watched.
            binding.registerButton.isEnabled =
                binding.roomNameEditText.text.toString().isNotEmpty() &&
                        binding.roomDescriptionEditText.text.toString().isNotEmpty() &&
                        binding.roomCodeEditText.text.toString().isNotEmpty()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        progressDialog = LoadingDialog(this@RegisterRoomsActivity)
        binding.roomNameEditText.addTextChangedListener(inputWatcher)
        binding.roomDescriptionEditText.addTextChangedListener(inputWatcher)
        binding.roomCodeEditText.addTextChangedListener(inputWatcher)
        // Keeps the keyboard shown whenever the window gets input focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        binding.registerButton.setOnClickListener { view ->
            roomName = binding.roomNameEditText.text.toString()
            roomCode = binding.roomCodeEditText.text.toString()
            roomDescription = binding.roomDescriptionEditText.text.toString()
            roomNote = binding.roomNoteEditText.text.toString()
            // Checks the same three required fields as the watcher; if any is empty, a toast
            // reports missing input and nothing is sent.
            if (!roomName.isNullOrEmpty() && !roomCode.isNullOrEmpty() && binding.roomDescriptionEditText.length() > 0) {
                progressDialog.show()
                with(getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager) {
                    hideSoftInputFromWindow(binding.contentLayout.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
                binding.contentLayout.clearFocus()
                submitRoom()
            } else {
                Toast.makeText(this@RegisterRoomsActivity, "入力項目が不足しています", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroy() {
        // Dismissed first, so the dialog does not outlive the activity's window.
        progressDialog.dismiss()
        // Disposal runs inside an Observable scheduled on Schedulers.io() instead of directly on the
        // destroying thread.
        io.reactivex.Observable.create<Unit> {
            disposables.dispose()
            it.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
        return true
    }

    private fun onRoomRegistered() {
        // Success closes the dialog with cancel, while the error paths only hide it so that the
        // next tap can show it again.
        progressDialog.cancel()
        Toast.makeText(this@RegisterRoomsActivity, String.format(getString(R.string.success_toast_register_room), registeredRoom?.name), Toast.LENGTH_LONG).show()
        // Records the registered state with the new room's id, and is skipped if registeredRoom is
        // null.
        registeredRoom?.also { RoomRegistrationStore.setRegistered(true, it.id) }
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun submitRoom() {
        // The arguments go in the order name, note, code, description, which differs from the
        // order of the form fields.
        val postRoomBody = UserRoomsRequest(roomName, roomNote, roomCode, roomDescription)

        // The request runs on the io scheduler and the result is handled on the main thread, where
        // the toasts and dialog calls must run.
        disposables.add(PrirovexV1ServiceCreator
                .getService(this@RegisterRoomsActivity)
                .postUserRoom(UserPreferences.getInstance().getAccessToken(this@RegisterRoomsActivity), postRoomBody)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.room == null) {
                        Toast.makeText(this@RegisterRoomsActivity, R.string.error_toast_register_room, Toast.LENGTH_LONG).show()
                        progressDialog.hide()
                    }
                    else {
                        // The room id is saved to user preferences before onRoomRegistered records
                        // it and finishes.
                        UserPreferences.getInstance().addRoom(this, RoomEntry(response.room!!.id))
                        registeredRoom = response.room
                        onRoomRegistered()
                    }
                }, { e ->
                    Toast.makeText(this@RegisterRoomsActivity, R.string.error_toast_register_room, Toast.LENGTH_LONG).show()
                    progressDialog.hide()
                }))
    }

}
