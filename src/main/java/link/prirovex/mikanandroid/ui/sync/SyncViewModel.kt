/*
 * Drives a sync screen by publishing a pair of MigrationState and SyncUiData through uiState.
 * initialize fills the inquiry id from the signed-in Firebase user, publishes IDEAL, then runs the
 * repository sync and updates user preferences with the outcome. fetchHelpShiftMetadataInfo loads
 * metadata separately and publishes IDEAL or ERROR. Both paths share the private uiData snapshot,
 * and each change replaces it with a copy before republishing it.
 */
package link.prirovex.mikanandroid.ui.sync

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import link.mikan.mikanandroid.data.model.HelpShiftMetadataInfo
import prefs.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.MigrationState
import link.prirovex.mikanandroid.R
import mypage.MyPageRepository
import org.threeten.bp.LocalDate
import syncdata.SyncRepository
import link.prirovex.mikanandroid.utils.Md5IdGenerator

class SyncViewModel(
    private val myPageRepository: MyPageRepository,
    private val syncRepository: SyncRepository,
    private val context: Context,
    private val firebaseAuth: FirebaseAuth
) : ViewModel() {

    data class SyncUiData(
        val inquiryId: String,
        val helpShiftMetadataInfo: HelpShiftMetadataInfo?,
        val shouldTransitionHome: Boolean
    )

    companion object {
        private val EMPTY_UI_DATA = SyncUiData("", null, false)
    }

    /**
     * Working copy behind uiState; every assignment to it below is followed by publishing it with
     * a MigrationState.
     */
    private var uiData: SyncUiData = EMPTY_UI_DATA
    private val _uiState = MutableStateFlow(MigrationState.BLANK to uiData)
    val uiState: StateFlow<Pair<MigrationState, SyncUiData>> = _uiState

    fun fetchHelpShiftMetadataInfo() {
        viewModelScope.launch {
            // flowOn moves only the repository call to IO; the single emitted value is collected
            // on the viewModelScope dispatcher.
            flow { emit(myPageRepository.fetchHelpShiftMetadataInfo(context)) }
                .flowOn(Dispatchers.IO)
                .catch {
                    // On failure the metadata is cleared and the state becomes ERROR; inquiryId
                    // and shouldTransitionHome keep their values.
                    uiData = uiData.copy(
                        helpShiftMetadataInfo = null
                    )
                    _uiState.value = MigrationState.ERROR to uiData
                }
                .collect { helpShiftMetadataInfo ->
                    uiData = uiData.copy(
                        helpShiftMetadataInfo = helpShiftMetadataInfo
                    )
                    _uiState.value = MigrationState.IDEAL to uiData
                }
        }
    }

    fun initialize() {
        viewModelScope.launch {
            // With no signed-in user, a localized placeholder string becomes the inquiry id.
            val inquiryId = firebaseAuth.currentUser?.uid
                ?: context.getString(R.string.inquiry_clipboard_firebase_uid_failed_text)
            // This resets helpShiftMetadataInfo, so a fetch that completes before initialize runs
            // has its result discarded.
            uiData = uiData.copy(
                inquiryId = inquiryId,
                helpShiftMetadataInfo = null
            )
            _uiState.value = MigrationState.IDEAL to uiData

            // Sync starts only after IDEAL is published, so the inquiry id is already shown while
            // the sync is pending.
            syncRepository.sync(context)
                .onSuccess {
                    // The syncing flag and last-synced time are written before
                    // shouldTransitionHome is published.
                    UserPreferences.getInstance().apply {
                        setSyncing(context, false)
                        setLastSyncedAt(context, Md5IdGenerator.toTimestamp(LocalDate.now()))
                        setSyncCompleted(context, true)
                    }
                    uiData = uiData.copy(shouldTransitionHome = true)
                    _uiState.value = MigrationState.IDEAL to uiData
                }
                .onFailure {
                    // Failure only clears the syncing flag and leaves uiState unchanged.
                    UserPreferences.getInstance().apply {
                        setSyncing(context, false)
                    }
                }
        }
    }

}
