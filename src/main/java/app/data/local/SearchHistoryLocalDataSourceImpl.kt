/*
 * Implements SearchHistoryLocalDataSource by passing each call straight to SearchHistoryDao, with
 * no conversion, filtering or error handling of its own; getAll's result, list or null, is
 * returned unchanged.
 */
package app.data.local

import app.searchhistory.dao.SearchHistoryDao
import link.prirovex.mikanandroid.data.datasource.local.db.entity.SearchHistoryLocalModel

/**
 * SearchHistoryDaoを使った実装
 * [SearchHistoryLocalDataSource] インターフェースに準拠する
 */
class SearchHistoryLocalDataSourceImpl(
    private val searchHistoryDao: SearchHistoryDao
) : SearchHistoryLocalDataSource {

    override suspend fun getSearchHistory(): List<SearchHistoryLocalModel>? {
        return searchHistoryDao.getAll()
    }

    override suspend fun insertSearchHistory(model: SearchHistoryLocalModel) {
        searchHistoryDao.insert(model)
    }
}
