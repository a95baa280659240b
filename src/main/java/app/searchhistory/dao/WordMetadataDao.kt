/*
 * Room DAO over the word_equivalents_list table, looking words up by key and equivalent with or
 * without source; the ranked queries prefer level basic, then advanced, then others, and findByKey
 * chains them.
 */
package app.searchhistory.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.SkipQueryVerification
import link.prirovex.mikanandroid.data.datasource.local.db.entity.WordMetadataLocalModel

// no entity of PrirovexDatabase is the table word_equivalents_list, so Room cannot check this SQL when building
@SkipQueryVerification
@Dao
interface WordMetadataDao{
    @Query("""
        SELECT key FROM word_equivalents_list
    """)
    /**
     * Returns one entry per row with no DISTINCT, so a key stored several times appears several
     * times.
     */
    suspend fun getAllWords():List<String>

    @Query("""
    SELECT * FROM word_equivalents_list
    WHERE key=:key
    AND source=:source
    AND equivalent=:value
    LIMIT 1
    """)
    /**
     * No level ordering here, so which matching row comes back is not fixed.
     */
    suspend fun findExactByKeyWithSource(key: String, source: String, value: String):WordMetadataLocalModel?

    /**
     * キー・ソース・値が一致するレコードを、levelが basic、advanced、その他の順に並べた最初の1件を取得します。
     *
     * @param key 検索キー
     * @param source 検索ソース
     * @param value 検索値（完全一致）
     * @return WordMetadataLocalModel 一致するレコード、存在しない場合はnull
     */
    @Query("""
    SELECT * FROM word_equivalents_list
    WHERE key=:key
    AND source=:source
    AND equivalent=:value
    ORDER BY
    CASE
      WHEN level=="basic" THEN 0
      WHEN level=="advanced" THEN 1
      ELSE 2
    END 
    """)
    /**
     * Room returns the sorted result's first row, so basic beats advanced for the same match.
     */
    suspend fun findByKeyWithSource(key: String, source: String, value:String):WordMetadataLocalModel?

    @Query("""
    SELECT * FROM word_equivalents_list
    WHERE key=:key
    AND equivalent=:value
    ORDER BY
    CASE
      WHEN level=="basic" THEN 0
      WHEN level=="advanced" THEN 1
      ELSE 2
    END
    """)
    suspend fun findByKeyWithoutSource(key:String,value: String):WordMetadataLocalModel?

    /**
     * キー・ソース・値で検索し、
     * 見つからなかった場合はソースを問わずキーと値で検索します。
     */
    suspend fun findByKey(key:String,source:String,value:String):WordMetadataLocalModel?{
        // The source-free query runs only when the first returns null, and may then return a row
        // from any source.
        return findByKeyWithSource(key,source, value) ?: findByKeyWithoutSource(key, value)
    }

    @Insert
    suspend fun insertAll(list:List<WordMetadataLocalModel>)

    @Query("""
    SELECT count(*) FROM word_equivalents_list
    """)
    suspend fun count():Int
}
