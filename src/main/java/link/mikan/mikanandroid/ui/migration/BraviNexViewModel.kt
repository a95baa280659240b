/*
 * Starts the migration once, then polls its status every three seconds until the status is no
 * longer null, NOT_STARTED or EXECUTING. Each result is published as Compose state that
 * BraviNexActivity reads. Both requests set isLoading first, then write the returned status and a
 * clamped progress, or FAILED on any failure.
 */
package link.mikan.mikanandroid.ui.migration

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import app.model.TaskStatus
import kingdom.migration.BraviNexUiState
import usecase.CheckKingdomMigrationInfoUseCase
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class BraviNexViewModel @Inject constructor(
    private val braviNexInfoUseCase: CheckKingdomMigrationInfoUseCase,
) : ViewModel() {

    /**
     * Backed by mutableStateOf, so replacing it triggers recomposition. updateState is the only
     * writer.
     */
    private var _state by mutableStateOf(BraviNexUiState())
    val state: BraviNexUiState get() = _state

    init {
        viewModelScope.launch {
            // executeMigration returns its Job without joining it, so the loop can start before
            // any status arrives; a null status keeps it looping.
            executeMigration()
            // 移行処理が完了するか、エラーになるまでループ
            while (state.migrationStatus == null ||
                state.migrationStatus == TaskStatus.EXECUTING ||
                state.migrationStatus == TaskStatus.NOT_STARTED
            ) {
                delay(3_000)
                // Skipping a tick while a request is still loading avoids overlapping requests.
                if (state.isLoading.not()) {
                    loadLatestMigrationStatus()
                }
            }
        }
    }

    private fun updateState(newState: BraviNexUiState) {
        _state = newState
    }

    private fun executeMigration() = viewModelScope.launch {
        updateState(state.copy(isLoading = true))
        braviNexInfoUseCase.execute().onSuccess { entity ->
            updateState(
                state.copy(
                    migrationStatus = entity.status,
                    migrationProgress = entity.progress?.toInt()?.coerceIn(0, 100),
                    isLoading = false
                )
            )
        }.onFailure {
            // FAILED ends the polling loop in init, so a failure is not retried.
            updateState(state.copy(migrationStatus = TaskStatus.FAILED, isLoading = false))
        }
    }

    private fun loadLatestMigrationStatus() = viewModelScope.launch {
        updateState(state.copy(isLoading = true))
        braviNexInfoUseCase.info().onSuccess { entity ->
            updateState(
                state.copy(
                    migrationStatus = entity.status,
                    migrationProgress = entity.progress?.toInt()?.coerceIn(0, 100),
                    isLoading = false
                )
            )
        }.onFailure {
            updateState(state.copy(migrationStatus = TaskStatus.FAILED, isLoading = false))
        }
    }
}
