/*
 * Runs a repository sync and turns its outcome into UI state. syncStart sets the running flag in
 * UserPreferences, emits LOADING, and runs the sync in a second coroutine. Meanwhile the first
 * coroutine waits at least three seconds and until the sync coroutine ends. A success emits IDEAL
 * with shouldDismiss; otherwise the waiting coroutine emits IDEAL with shouldTransitionSyncBlock.
 * resetSync records a finished sync without running one.
 */
package link.prirovex.mikanandroid.ui.sync

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import repository.SyncRepository
import util.generate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.MigrationState
import org.threeten.bp.LocalDateTime
import common.UserPreferences

class DataSyncViewModel(
    private val syncRepository: SyncRepository,
    private val context: Context
) : ViewModel() {
    /**
     * Flags for the screen; syncStart only ever flips them to true, and nothing here resets them.
     */
    data class DataSyncUiData(
        val shouldTransitionSyncBlock: Boolean,
        val shouldDismiss: Boolean
    )

    private val syncManager = UserPreferences.getInstance()

    companion object {
        private val defaultUiData = DataSyncUiData(
            shouldTransitionSyncBlock = false,
            shouldDismiss = false
        )
    }

    private var uiData = defaultUiData
    /**
     * Starts as BLANK with both flags false; every later emission pairs a state with the uiData
     * current at that moment.
     */
    private val mutableUiState = MutableStateFlow(Pair(MigrationState.BLANK, uiData))
    val uiState: StateFlow<Pair<MigrationState, DataSyncUiData>> = mutableUiState


    fun resetSync() {
        syncManager.setLastSyncDate(context, generate(LocalDateTime.now()))
        syncManager.setSyncNeeded(context, false)
    }

    fun syncStart(){
        syncManager.setSyncRunning(context, true)
        viewModelScope.launch(Dispatchers.IO) {
            var shouldTransition = true
            mutableUiState.value = Pair(MigrationState.LOADING, uiData)
            // Launched on viewModelScope and not as a child of the outer coroutine, so the outer
            // one learns of its end only through join below.
            val job = viewModelScope.launch(Dispatchers.IO) {
                val syncResult = syncRepository.sync(context)
                if (syncResult.isSuccess) {
                    // Clearing this skips the fallback below, so a success yields a single IDEAL
                    // emission, carrying shouldDismiss.
                    shouldTransition = false
                    val userPreferences = UserPreferences.getInstance()
                    userPreferences.setSyncRunning(context, false)
                    userPreferences.setLastSyncDate(context, generate(LocalDateTime.now()))
                    userPreferences.setSyncNeeded(context, false)
                    uiData = uiData.copy(
                        shouldDismiss = true
                    )
                    mutableUiState.value = Pair(MigrationState.IDEAL, uiData)
                }
                if (syncResult.isFailure) {
                    UserPreferences.getInstance().setSyncRunning(context, false)
                }
            }

            // Wait at least three seconds and until the sync has finished
            delay(3000)

            job.join()

            // Reached when the sync result was not a success: a sync failing after 1 s gets this
            // emission at 3 s, and one failing after 5 s gets it right after join.
            if (shouldTransition) {
                uiData = uiData.copy(
                    shouldTransitionSyncBlock = true
                )
                mutableUiState.value = Pair(MigrationState.IDEAL, uiData)
            }
        }
    }
}
