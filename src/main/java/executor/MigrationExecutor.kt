package executor

import android.content.Context
import app.model.TaskStatus
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.delay
import link.prirovex.mikanandroid.AppComponent

/**
 * The move of the user's data that the older migration pages run (written from MigrationViewModel's
 * call): it starts the backend's migration job and reports its progress in percent, read back every
 * three seconds, until the job is done (100). A failed job or request ends the move with the last
 * progress reported.
 */
class MigrationExecutor {
    suspend fun migrate(context: Context, onProgress: suspend (Int) -> Unit) {
        val app = (context.applicationContext as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        val repository = app.braviNexInfoRepository
        var (status, progress) = repository.executeMigration().getOrElse { return }.let { it.status to it.progress }
        while (status == TaskStatus.NOT_STARTED || status == TaskStatus.EXECUTING) {
            onProgress((progress ?: 0.0).toInt().coerceIn(0, 99))
            delay(3_000)
            repository.getInfo().getOrElse { return }.let { status = it.status; progress = it.progress }
        }
        if (status == TaskStatus.COMPLETED || status == TaskStatus.SKIPPED) onProgress(100)
    }
}
