/*
 * Pairs a task status with a progress value that may be null.
 */
package bravinex

import app.model.TaskStatus

data class GetBraviNexInfoEntity(val status: TaskStatus, val progress: Double?)
