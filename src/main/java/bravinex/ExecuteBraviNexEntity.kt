/*
 * Carries a task status together with a progress value that may be null.
 */
package bravinex

import app.model.TaskStatus

data class ExecuteBraviNexEntity(val status: TaskStatus, val progress: Double?)
