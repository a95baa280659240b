package app.graphql.adapter

import app.graphql.GetBrimeTecRecommendedWordsFromChapterQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Maps a book object that carries only its "name".
 */
object NameAdapter3 : b_2<GetBrimeTecRecommendedWordsFromChapterQuery.Book> {

    override fun b(reader: f_2, customScalarAdapters: q_2): GetBrimeTecRecommendedWordsFromChapterQuery.Book {
        var name: String? = null

        loop@while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> name = d_2.a.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Throws if "name" never appeared in the object.
        return GetBrimeTecRecommendedWordsFromChapterQuery.Book(
                name = name!!
        )
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: GetBrimeTecRecommendedWordsFromChapterQuery.Book) {
        writer.p("name")
        d_2.a.a(writer, customScalarAdapters, value.name)
    }

    private val RESPONSE_NAMES = listOf("name")
}
