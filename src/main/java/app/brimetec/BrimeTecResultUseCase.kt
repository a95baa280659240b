package app.brimetec

import app.learning.BrimeTecResultData

/**
 * Combines the stored learning stats with the counts from this session.
 */
interface BrimeTecResultUseCase {
    /**
     * カード学習結果を取得する
     *
     * @param learnedCount 学習カード枚数
     * @param skippedCount スキップカード枚数
     */
    suspend fun fetch(learnedCount: Int, skippedCount: Int): Result<BrimeTecResultData>
}
