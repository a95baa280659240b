/*
 * Loads the migration screen's data when the view model is created and runs the migration on
 * request. It first fetches remote user info and then collects the repository's migration flow,
 * publishing each result as a MigrationState paired with the UI data through a StateFlow; a
 * failure at either step publishes ERROR. postMigration runs a MigrationExecutor only when the
 * signed-in user's ID token is obtained, and it reports progress through a LiveData.
 */
package link.prirovex.mikanandroid.ui.migration

import executor.MigrationExecutor
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import repository.BraviNexRepository as UserRepository
import com.google.firebase.auth.FirebaseAuth
import app.content.JobState as MigrationStatus
import mypage.MyPageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.tasks.await
import link.prirovex.mikanandroid.MigrationState
import link.mikan.mikanandroid.data.model.HelpShiftMetadataInfo
import data.UserPreferences

class MigrationViewModel(
    private val myPageRepository: MyPageRepository,
    private val context: Context,
    private val firebaseAuth: FirebaseAuth,
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * migrationStatus comes from the remote user info, and helpShiftMetadataInfo comes from the
     * migration flow; both stay null until their step succeeds.
     */
    data class MigrationUiData(val helpShiftMetadataInfo: HelpShiftMetadataInfo?, val migrationStatus: MigrationStatus?)

    companion object {
        private val EMPTY_UI_DATA = MigrationUiData(helpShiftMetadataInfo = null, migrationStatus = null)
    }

    /**
     * This is the last published UI data, and each update copies it before pairing it with a
     * state.
     */
    private var uiData = EMPTY_UI_DATA
    private val _state = MutableStateFlow(MigrationState.BLANK to uiData)
    val state: StateFlow<Pair<MigrationState, MigrationUiData>> = _state

    private val _progress = MutableLiveData(0)
    val progress: LiveData<Int> = _progress

    init {
        initLoadData()
    }

    private fun initLoadData() = viewModelScope.launch {
        userRepository.getRemoteBraviNexInfo().onSuccess { response ->
            val migrationStatus = response.migrationStatus
            myPageRepository.migrate(context)
                .catch {
                    // The remote migration status is kept when the flow fails, so the error state
                    // can still show it.
                    uiData = uiData.copy(helpShiftMetadataInfo = null, migrationStatus = migrationStatus)
                    _state.value = MigrationState.ERROR to uiData
                }
                .collect { info ->
                    uiData = uiData.copy(helpShiftMetadataInfo = info, migrationStatus = migrationStatus)
                    _state.value = MigrationState.IDEAL to uiData
                }
        }.onFailure {
            // Both fields are cleared because no remote response exists to take a status from.
            uiData = uiData.copy(helpShiftMetadataInfo = null, migrationStatus = null)
            _state.value = MigrationState.ERROR to uiData
        }
    }

    /**
     * This is set on the first call and never cleared here, so it stays set after the job
     * finishes.
     */
    private var migrationJob: Job? = null

    // A run already started is reused, so a recreated view does not start the migration twice.
    fun postMigration() = migrationJob ?: viewModelScope.launch {
        // With no signed-in user or a failed token fetch, the job ends without migrating, and
        // progress keeps its last value.
        firebaseAuth.currentUser
            ?.let { user -> runCatching { user.getIdToken(false).await() }.getOrNull() }
            ?.token
            ?.let {
                val executor = MigrationExecutor()
                executor.migrate(context) { progress ->
                    // Progress is published on the main thread
                    withContext(Dispatchers.Main) {
                        // The flag is cleared before 100 is published, so an observer that sees
                        // 100 finds the flag already false.
                        if (progress == 100) {
                            UserPreferences.getInstance().setFlag(context, false)
                        }
                        _progress.value = progress
                    }
                }
            }
    }.also { migrationJob = it }
}
