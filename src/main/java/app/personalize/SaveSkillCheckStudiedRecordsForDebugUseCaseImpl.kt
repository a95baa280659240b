/*
 * Forwards the call to the GraphQL debug data source, imported under the DebugRepository alias,
 * and returns its Result as is.
 */
package app.personalize

import app.graphql.debug.GraphqlDebugDataSource as DebugRepository

class SaveSkillCheckStudiedRecordsForDebugUseCaseImpl(
    private val debugRepository: DebugRepository,
) : SaveSkillCheckStudiedRecordsForDebugUseCase {

    override suspend fun saveSkillCheckStudiedRecordsForDebug(): Result<Boolean> {
        return debugRepository.saveSkillCheckStudiedRecordsForDebug()
    }
}
