/*
 * Declares suspend operations to read all stored search history entries, possibly null, and insert
 * one entry.
 */
package app.data.local

import link.prirovex.mikanandroid.data.datasource.local.db.entity.SearchHistoryLocalModel

/**
 * 検索履歴のローカルデータソースインターフェース
 */
interface SearchHistoryLocalDataSource {

    suspend fun getSearchHistory(): List<SearchHistoryLocalModel>?

    suspend fun insertSearchHistory(model: SearchHistoryLocalModel)
}
