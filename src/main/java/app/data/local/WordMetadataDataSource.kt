/*
 * Declares suspend operations to look up one word's metadata by book, chapter and English text,
 * list all word ids, and seed the table.
 */
package app.data.local

import link.prirovex.mikanandroid.data.datasource.local.db.entity.WordMetadataLocalModel

/**
 * ローカルDBアクセス用のデータソースインターフェース
 *
 * word_metadataテーブルへの単語メタデータ取得処理を担う。
 */
interface WordMetadataDataSource {

    suspend fun getWordMetadata(bookId: String, chapterId: String, englishText: String): WordMetadataLocalModel?

    suspend fun getAllWordIds(): List<String>

    suspend fun ensureSeeded()
}
