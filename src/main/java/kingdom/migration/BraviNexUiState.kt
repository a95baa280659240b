/*
 * Bundles a migration's task status, progress number and loading flag.
 */
package kingdom.migration

import app.model.TaskStatus

data class BraviNexUiState(
    val migrationStatus: TaskStatus? = null,
    val migrationProgress: Int? = null,
    val isLoading: Boolean = false
)
