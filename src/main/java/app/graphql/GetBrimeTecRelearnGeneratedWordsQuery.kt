package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.BookQueryVariablesAdapter
import app.graphql.adapter.BookRelearnAdapter
import app.study.input.PartOfSpeech
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException

data class GetBrimeTecRelearnGeneratedWordsQuery(
    val bookId: String,
    val limit: Int,
    val proficiency: Proficiency,
) : Query<GetBrimeTecRelearnGeneratedWordsQuery.Data> {

    override fun rootField() = operationRootField("Query")
    override fun name(): String = "GetBrimeTecRelearnGeneratedWords"

    override fun adapter(): Adapter<Data> = BookRelearnAdapter.obj(false)

    override fun id(): String = "e5a0b48ac265f6d5d814fd187514708647172d45d00b93ba2c911a9a932ee628"

    @Throws(IOException::class)
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        BookQueryVariablesAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun document(): String = queryText

    data class Data(
        val book: Book,
        val relearnGeneratedWords: List<RelearnGeneratedWord>
    ) : Query.Data

    data class Book(
        val name: String
    )

    data class RelearnGeneratedWord(
        val id: String,
        val english: String,
        val japanese: String,
        val audioUrl: String?,
        val partOfSpeech: PartOfSpeech,
        val japaneseChoices: List<String>,
        val englishChoices: List<String>
    )

    companion object {
        val queryText: String
            get() = "query GetBrimeTecRelearnGeneratedWords(${'$'}bookId: ID!, ${'$'}limit: Int!, ${'$'}proficiency: Proficiency!) { book: bookInterface(id: ${'$'}bookId) { name } relearnGeneratedWords(bookId: ${'$'}bookId, limit: ${'$'}limit, proficiency: ${'$'}proficiency) { id english japanese audioUrl partOfSpeech japaneseChoices englishChoices } }"
    }
}
