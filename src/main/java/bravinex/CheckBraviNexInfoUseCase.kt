package bravinex

import android.content.Context
import app.model.TaskStatus
import link.mikan.mikanandroid.data.model.AppPreferences
import repository.BraviNexRepository

/**
 * The setup step that checks the user's data-migration task. [invoke] reads the user's migration
 * id from the backend; [isRequired] says whether setup may go straight on to the app, i.e. no
 * migration task is running or failed for this user.
 */
class CheckBraviNexInfoUseCase(
    private val context: Context,
    private val braviNexRepository: BraviNexRepository,
) {
    suspend operator fun invoke(): Result<String?> = braviNexRepository.getBraviNexId()

    fun isRequired(): Boolean =
        AppPreferences.getInstance().getBraviNexStatus(context) !in setOf(TaskStatus.EXECUTING, TaskStatus.FAILED)
}
