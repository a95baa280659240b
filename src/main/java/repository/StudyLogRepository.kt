package repository

import app.home.model.StudyLog

/**
 * 学習ログリポジトリ
 */
interface StudyLogRepository {
    /**
     * 学習ログをアップロード
     * @param userId ユーザーID
     */
    suspend fun uploadStudyLog(userId: String): Result<Unit>
    
    /**
     * 学習ログを取得
     */
    suspend fun getStudyLogs(): Result<List<StudyLog>>
    
    /**
     * 学習ログ件数を取得
     */
    suspend fun getStudyLogCount(): Result<Int>
}
