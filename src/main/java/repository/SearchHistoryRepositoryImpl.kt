/*
 * Stores and reads search history through the local data source and drops blank words before
 * insertion.
 */
package repository

import app.data.local.SearchHistoryLocalDataSource
import link.prirovex.mikanandroid.data.datasource.local.db.entity.SearchHistoryLocalModel

class SearchHistoryRepositoryImpl(
    private val searchHistoryLocalDataSource: SearchHistoryLocalDataSource
) : SearchHistoryRepository {
    
    override suspend fun getSearchHistories(): List<SearchHistoryLocalModel> {
        // A null from the data source becomes an empty list.
        return searchHistoryLocalDataSource.getSearchHistory() ?: emptyList()
    }
    
    override suspend fun insertSearchHistory(searchWord: String) {
        // 空文字列の場合は挿入しない（半角スペース、全角スペース、タブなどを除外）
        if (searchWord.trim().isEmpty()) {
            return
        }
        
        // The word is stored untrimmed, and trimming only decides whether to skip it.
        val searchHistory = SearchHistoryLocalModel(
            searchWord = searchWord
        )
        searchHistoryLocalDataSource.insertSearchHistory(searchHistory)
    }
}
