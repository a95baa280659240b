package app.graphql

import app.graphql.adapter.BookQueryVariablesAdapter
import app.graphql.adapter.BookRelearnAdapter
import app.study.input.PartOfSpeech
import app.study.input.Proficiency
import f4.G_2
import f4.b_2
import f4.d_2
import f4.q_2
import j4.g_2
import java.io.IOException

data class GetBrimeTecRelearnGeneratedWordsQuery(
    val bookId: String,
    val limit: Int,
    val proficiency: Proficiency,
) : G_2<GetBrimeTecRelearnGeneratedWordsQuery.Data> {

    override fun name(): String = "GetBrimeTecRelearnGeneratedWords"

    override fun b(): b_2<Data> = d_2.d(BookRelearnAdapter, false, 1, null)

    override fun c(): String = "e5a0b48ac265f6d5d814fd187514708647172d45d00b93ba2c911a9a932ee628"

    @Throws(IOException::class)
    override fun a(writer: g_2, customScalarAdapters: q_2) {
        BookQueryVariablesAdapter.toJson(writer, customScalarAdapters, this)
    }

    override fun d(): String = queryText

    data class Data(
        val book: Book,
        val relearnGeneratedWords: List<RelearnGeneratedWord?>
    ) : G_2.a_2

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
