package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.BookProgressInputAdapter
import app.graphql.adapter.BookRelearnWordsAdapter
import app.study.input.PartOfSpeech
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException

/**
 * 復習
 *   単語カード学習の復習フェーズ
 */
data class GetBrimeTecRelearnWordsQuery(
    val bookId: String,
    /**
     * 出題する数
     */
    val limit: Int,
    /**
     * 特定の習熟度の学習のみ取得する
     */
    val proficiency: Proficiency,
) : Query<GetBrimeTecRelearnWordsQuery.Data> {

    override fun rootField() = operationRootField("Query")
    override fun name(): String = "GetBrimeTecRelearnWords"

    override fun adapter(): Adapter<Data> = BookRelearnWordsAdapter.obj(false)

    override fun id(): String = "57e66c0883cc92c8255a444856f1fedadd378c0fe827a4561186b3b2d5595280"

    @Throws(IOException::class)
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        BookProgressInputAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun document(): String = queryText

    data class Data(
        val book: Book,
        // 復習する単語一覧
        val relearnWords: List<RelearnWord>
    ) : Query.Data

    data class Book(
        val name: String
    )

    data class RelearnWord(
        val id: String,
        val english: String,
        val japanese: String,
        val audioUrl: String?,
        val partOfSpeech: PartOfSpeech,
        val japaneseChoices: List<String>,
        val englishChoices: List<String>,
        val isStocked: Boolean
    )

    companion object {
        val queryText: String
            get() = "query GetBrimeTecRelearnWords(${'$'}bookId: ID!, ${'$'}limit: Int!, ${'$'}proficiency: Proficiency!) { book: bookInterface(id: ${'$'}bookId) { name } relearnWords(bookId: ${'$'}bookId, limit: ${'$'}limit, proficiency: ${'$'}proficiency) { id english japanese audioUrl partOfSpeech japaneseChoices englishChoices isStocked } }"
    }
}
