/*
 * Room DAO for search history rows keyed by searchWord, with an upsert that chooses insert or
 * update from a lookup.
 */
package app.searchhistory.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import link.prirovex.mikanandroid.data.datasource.local.db.entity.SearchHistoryLocalModel

@Dao
interface SearchHistoryDao{
    @Query("SELECT * FROM SearchHistoryLocalModel")
    suspend fun getAll():List<SearchHistoryLocalModel>

    @Query("SELECT * FROM SearchHistoryLocalModel WHERE searchWord = :keyword")
    fun findByKeyword(keyword:String):SearchHistoryLocalModel?

    @Insert
    suspend fun insert(model:SearchHistoryLocalModel)

    @Delete
    suspend fun delete(model:SearchHistoryLocalModel)

    @Update
    suspend fun update(model:SearchHistoryLocalModel)

    @Transaction
    suspend fun upsert (model:SearchHistoryLocalModel){
        // @Transaction keeps the lookup and the write together; @Update matches by primary key, so
        // model must carry the stored row's key to change it.
        val ex = findByKeyword(model.searchWord)
        if(ex==null){
            insert(model)
        }else{
            update(model)
        }
    }
}
