/*
 * Serves word metadata lookups from WordMetadataDao and fills the table from the bundled asset
 * word_metadata.csv. ensureSeeded checks the row count and, below the threshold, reads the asset.
 * It joins physical lines into records that may span lines inside quotes, splits each record with
 * a delimiter guessed from the header, maps fields to columns by header name, and inserts the
 * whole list at once. Parsing keeps no state between calls; the only shared state is the Context
 * and the DAO. A row missing a required column throws, which aborts seeding before anything is
 * inserted.
 */
package app.data.local

import android.content.Context
import app.searchhistory.dao.WordMetadataDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.data.datasource.local.db.entity.WordMetadataLocalModel
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * WordMetadataDataSourceの実装
 *
 * - word_metadataテーブルからの取得と一括登録
 * - 単語メタデータ取得のDB直接アクセス実装
 * - 件数が不足している場合にアセットのCSVからDBをシードする処理
 *
 * [WordMetadataDataSource] インターフェースに準拠する。
 */
class WordMetadataLocalDataSourceImpl(
    private val context: Context,
    private val wordMetadataDao: WordMetadataDao
) : WordMetadataDataSource {

    companion object {}

    // MARK: - WordMetadataDataSource 実装

    override suspend fun getWordMetadata(
        bookId: String,
        chapterId: String,
        englishText: String
    ): WordMetadataLocalModel? {
        return wordMetadataDao.findByKey(bookId, chapterId, englishText)
    }

    override suspend fun getAllWordIds(): List<String> {
        return wordMetadataDao.getAllWords()
    }

    // MARK: - Public API

    /**
     * アセットのCSVからDBにデータをシードする
     *
     * 件数が17917件未満の場合のみ実行する。
     */
    override suspend fun ensureSeeded() {
        // The count, the asset read and the insert all run on the IO dispatcher, so a call from
        // the main thread does not block it.
        withContext(Dispatchers.IO) {
            val currentCount = wordMetadataDao.count()
            // 既に必要件数がそろっている場合はシードしない
            if (currentCount >= 17917) return@withContext

            // Below the threshold the whole CSV is inserted, not just the missing rows; how rows
            // already present are handled depends on insertAll. An IllegalArgumentException from
            // parsing propagates out of ensureSeeded.
            val metadataList = parseWordMetadataCsv()
            if (metadataList.isNotEmpty()) {
                wordMetadataDao.insertAll(metadataList)
            }
        }
    }

    // MARK: - Private

    /**
     * デリミタを自動検出する
     *
     * クォート外のタブ数とカンマ数を比較し、タブが1つ以上かつカンマ数以上ならタブ、
     * それ以外はカンマを採用する。
     */
    private fun detectDelimiter(line: String): Char {
        // Example: a header with one tab and one comma outside quotes picks tab; zero tabs always
        // picks comma, even when there are no commas either.
        val tabCount = countUnquotedChar(line, '\t')
        val commaCount = countUnquotedChar(line, ',')
        return if (tabCount > 0 && tabCount >= commaCount) '\t' else ','
    }

    /**
     * クォート外の指定文字数をカウントする
     */
    private fun countUnquotedChar(line: String, target: Char): Int {
        var count = 0
        var inQuotes = false
        var i = 0
        while (i < line.length) {
            val ch = line[i]
            // Inside quotes a doubled quote is an escaped quote and is skipped as a pair without
            // toggling; any other quote flips the state, so delimiters within a quoted field are
            // not counted, e.g. "x,y",z counts one comma.
            if (ch == '"') {
                if (inQuotes && i + 1 < line.length && line[i + 1] == '"') {
                    i += 2
                    continue
                }
                inQuotes = !inQuotes
            } else if (ch == target && !inQuotes) {
                count++
            }
            i++
        }
        return count
    }

    /**
     * ヘッダー名からカラム値を取得する（空白のみの値はnull）
     */
    private fun getColumnValue(
        fields: List<String>,
        columnIndex: Map<String, Int>,
        columnName: String
    ): String? {
        // A header name absent from the map, a row shorter than the header, or a value of only
        // whitespace all yield null; non-blank values are returned untrimmed.
        val index = columnIndex[columnName] ?: return null
        if (index >= fields.size) return null
        val value = fields[index]
        return value.ifBlank { null }
    }

    /**
     * アセットのCSVファイルを読み込みword_metadata一覧にパースする
     *
     * ヘッダー行からカラム名のインデックスマップを構築し、
     * 列の順序に依存しないパースを行う。
     */
    private fun parseWordMetadataCsv(): List<WordMetadataLocalModel> {
        val assets = context.assets
        val fileName = "word_metadata.csv"

        // アセットにファイルが存在するか確認
        val availableAssets = assets.list("") ?: arrayOf()
        // A missing asset yields an empty list, so ensureSeeded inserts nothing and does not fail.
        if (fileName !in availableAssets) {
            return emptyList()
        }

        // use closes the reader and stream even when a required-column check throws midway.
        return assets.open(fileName).use { inputStream ->
            BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).use { reader ->

                val headerLine = reader.readLine() ?: return emptyList()

                // デリミタを自動検出する
                val delimiter = detectDelimiter(headerLine)

                // ヘッダー行からカラム名のインデックスマップを構築する
                val columnIndex: Map<String, Int> = splitCsvLine(headerLine, delimiter)
                    .map { it.trim() }
                    .mapIndexed { index, name -> Pair(name, index) }.toMap()

                // クォート内の改行を考慮してレコード単位で読み込む
                val allRecords = readCsvRecords(reader)
                // Indexes are taken before blank records are dropped, so each record keeps its
                // position in the record list for error messages; empty lines between records
                // become blank records here.
                val dataLines = allRecords.mapIndexed { index, line -> Pair(index, line) }
                    .filter { it.second.isNotBlank() }

                dataLines.map { (index, line) ->
                    val fields = splitCsvLine(line, delimiter)
                    val lineNumber = index + 2

                    // book_id, chapter_id and english_text are required; a missing or blank one
                    // throws and ends the whole parse.
                    val bookId = getColumnValue(fields, columnIndex, "book_id")
                        ?: throw IllegalArgumentException("CSV 'word_metadata.csv' line $lineNumber: 'bookId' is required")
                    val chapterId = getColumnValue(fields, columnIndex, "chapter_id")
                        ?: throw IllegalArgumentException("CSV 'word_metadata.csv' line $lineNumber: 'chapterId' is required")

                    // Every other column is optional and becomes null when absent from the header,
                    // beyond the row's length, or blank.
                    WordMetadataLocalModel(
                        bookId = bookId,
                        chapterId = chapterId,
                        englishText = getColumnValue(fields, columnIndex, "english_text")
                            ?: throw IllegalArgumentException("CSV 'word_metadata.csv' line $lineNumber: 'english_text' is required"),
                        nuanceSentence = getColumnValue(fields, columnIndex, "nuance_sentence"),
                        sampleSentenceEn1 = getColumnValue(fields, columnIndex, "sample_sentence_en_1"),
                        sampleSentenceEn1HighlightedWord = getColumnValue(fields, columnIndex, "sample_sentence_en_1_highlighted_word"),
                        sampleSentenceJa1 = getColumnValue(fields, columnIndex, "sample_sentence_ja_1"),
                        sampleSentenceEn2 = getColumnValue(fields, columnIndex, "sample_sentence_en_2"),
                        sampleSentenceEn2HighlightedWord = getColumnValue(fields, columnIndex, "sample_sentence_en_2_highlighted_word"),
                        sampleSentenceJa2 = getColumnValue(fields, columnIndex, "sample_sentence_ja_2"),
                        originTitle = getColumnValue(fields, columnIndex, "origin_title"),
                        originDescription = getColumnValue(fields, columnIndex, "origin_description"),
                        wordWithSameOriginTitle = getColumnValue(fields, columnIndex, "word_with_same_origin_title"),
                        wordWithSameOriginDescription = getColumnValue(fields, columnIndex, "word_with_same_origin_description"),
                        synonym1En = getColumnValue(fields, columnIndex, "synonym_1_en"),
                        synonym1Ja = getColumnValue(fields, columnIndex, "synonym_1_ja"),
                        synonym2En = getColumnValue(fields, columnIndex, "synonym_2_en"),
                        synonym2Ja = getColumnValue(fields, columnIndex, "synonym_2_ja"),
                        synonym3En = getColumnValue(fields, columnIndex, "synonym_3_en"),
                        synonym3Ja = getColumnValue(fields, columnIndex, "synonym_3_ja")
                    )
                }
            }
        }
    }

    /**
     * CSVレコードを読み込む（クォート内の改行対応）
     *
     * BufferedReaderで読み込んだ物理行を、引用符の状態をトラッキングしながら
     * レコード（論理行）単位に結合する。
     */
    private fun readCsvRecords(reader: BufferedReader): List<String> {
        val records = mutableListOf<String>()
        val pending = StringBuilder()
        var inQuotes = false
        var line = reader.readLine()
        while (line != null) {
            // A newline is put back only between physical lines of one record, because readLine
            // strips line endings; a \r\n ending is rejoined as \n.
            if (pending.isNotEmpty()) pending.append('\n')
            pending.append(line)
            // クォート状態をカウントする
            var i = 0
            while (i < line.length) {
                if (line[i] == '"') {
                    // A doubled quote is skipped as a pair whether or not inside quotes; outside
                    // quotes this has the same effect as toggling twice.
                    if (i + 1 < line.length && line[i + 1] == '"') {
                        // エスケープされたクォート — クォートの状態は変化しない
                        i++
                    } else {
                        inQuotes = !inQuotes
                    }
                }
                i++
            }
            // Example: lines a,"b and c",d give a single record a,"b, newline, c",d, since the
            // quote opened on the first line closes on the second.
            if (!inQuotes) {
                // 引用符外 → レコード完了
                records.add(pending.toString())
                pending.setLength(0)
            }
            line = reader.readLine()
        }
        // 最終未完了レコードの追加
        if (pending.isNotEmpty()) {
            records.add(pending.toString())
        }
        return records
    }

    /**
     * CSV行を指定デリミタで分割する（RFC 4180準拠のエスケープ処理対応）
     */
    private fun splitCsvLine(line: String, delimiter: Char): List<String> {
        val result = mutableListOf<String>()
        val current = StringBuilder()
        var inQuotes = false
        var i = 0

        while (i < line.length) {
            val ch = line[i]
            // Quote characters are never copied into the field except as the single quote from a
            // doubled pair inside quotes; a quote anywhere else just flips the state, so ab"c"d
            // gives abcd.
            if (ch == '"') {
                if (inQuotes && i + 1 < line.length && line[i + 1] == '"') {
                    current.append('"')
                    i += 2
                    continue
                }
                inQuotes = !inQuotes
            } else if (ch == delimiter && !inQuotes) {
                result.add(current.toString())
                current.clear()
            } else {
                current.append(ch)
            }
            i++
        }

        // The last field is always added, so an empty line gives one empty field and a trailing
        // delimiter gives a trailing empty field: a,"b,""c""", splits into a, b,"c" and an empty
        // string.
        result.add(current.toString())
        return result
    }
}
