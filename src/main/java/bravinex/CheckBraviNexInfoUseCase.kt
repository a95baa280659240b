package bravinex

import android.content.Context
import app.migration.BraviNexInfoRepository
import app.model.TaskStatus
import link.mikan.mikanandroid.data.model.AppPreferences

/**
 * The setup step that checks the user's data-migration task. [invoke] reads the task's status from
 * the backend and keeps it; [isRequired] says whether setup may go straight on to the app, i.e. no
 * migration task is running or failed for this user.
 */
class CheckBraviNexInfoUseCase(
    private val context: Context,
    private val braviNexInfoRepository: BraviNexInfoRepository,
) {
    suspend operator fun invoke(): Result<TaskStatus> = braviNexInfoRepository.getInfo().map {
        AppPreferences.getInstance().setBraviNexStatus(context, it.status)
        it.status
    }

    fun isRequired(): Boolean =
        AppPreferences.getInstance().getBraviNexStatus(context) !in setOf(TaskStatus.EXECUTING, TaskStatus.FAILED)
}
