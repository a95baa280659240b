/*
 * Contract for fetching home data for an environment and id.
 */
package app.task.source

import app.home.model.HomeData

interface TaskDataSource {
    suspend fun fetchTasks(env: String, id: String): Result<HomeData>
}
