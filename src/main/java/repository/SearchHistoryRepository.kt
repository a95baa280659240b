/*
 * Declares suspend access to stored search-history records, which returns plain values rather than
 * Result wrappers.
 */
package repository

import link.prirovex.mikanandroid.data.datasource.local.db.entity.SearchHistoryLocalModel

interface SearchHistoryRepository {
    /**
     * 検索履歴を取得
     */
    suspend fun getSearchHistories(): List<SearchHistoryLocalModel>

    /**
     * 検索履歴を挿入（空文字列の場合は挿入しない）
     */
    suspend fun insertSearchHistory(searchWord: String)
}
