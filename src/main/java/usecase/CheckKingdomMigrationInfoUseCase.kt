package usecase

import app.migration.BraviNexInfoRepository
import bravinex.ExecuteBraviNexEntity
import bravinex.GetBraviNexInfoEntity

/** The user's data migration: [execute] starts it on the backend, [info] reads its latest status. */
class CheckKingdomMigrationInfoUseCase(private val repository: BraviNexInfoRepository) {
    suspend fun execute(): Result<ExecuteBraviNexEntity> = repository.executeMigration()

    suspend fun info(): Result<GetBraviNexInfoEntity> = repository.getInfo()
}
