/*
 * Turns the JSON data of GetBrimeTecRelearnGeneratedWordsQuery into its Data object and back.
 * fromJson reads the fields of an object its caller has already opened. It passes "book" to
 * GetBrimeTecRelearnGeneratedWordsNameAdapter and "relearnGeneratedWords" to
 * GetBrimeTecRelearnGeneratedWordsWordAdapter, then builds Data after the loop. toJson writes both
 * fields in that order.
 */
package app.graphql.adapter

import app.graphql.GetBrimeTecRelearnGeneratedWordsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BookRelearnAdapter : Adapter<GetBrimeTecRelearnGeneratedWordsQuery.Data> {
    /**
     * selectName returns a name's position in this list, so the when below depends on this order:
     * "book" is 0 and "relearnGeneratedWords" is 1.
     */
    private val RESPONSE_NAMES = listOf(
        "book",
        "relearnGeneratedWords"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetBrimeTecRelearnGeneratedWordsQuery.Data {
        var book: GetBrimeTecRelearnGeneratedWordsQuery.Book? = null
        var relearnGeneratedWords: List<GetBrimeTecRelearnGeneratedWordsQuery.RelearnGeneratedWord>? = null
        // Keys can come in either order, and a repeated key overwrites the earlier value. A result
        // outside 0 and 1, as at the object's end, exits the loop.
        while (true) {
            when (reader.selectName(
                RESPONSE_NAMES
            )) {
                0 -> book = GetBrimeTecRelearnGeneratedWordsNameAdapter.obj().fromJson(reader, customScalarAdapters)
                // Each list element is parsed as an object by GetBrimeTecRelearnGeneratedWordsWordAdapter; an empty array yields
                // an empty list.
                1 -> relearnGeneratedWords = GetBrimeTecRelearnGeneratedWordsWordAdapter.obj().list().fromJson(reader,
                    customScalarAdapters)
                else -> break
            }
        }
        // A key that never appeared leaves its variable null, so !! throws a NullPointerException
        // here rather than returning partial Data.
        return GetBrimeTecRelearnGeneratedWordsQuery.Data(
            book = book!!,
            relearnGeneratedWords = relearnGeneratedWords!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetBrimeTecRelearnGeneratedWordsQuery.Data
    ) {
        writer.name("book")
        GetBrimeTecRelearnGeneratedWordsNameAdapter.obj().toJson(writer, customScalarAdapters, value.book)
        writer.name("relearnGeneratedWords")
        GetBrimeTecRelearnGeneratedWordsWordAdapter.obj().list().toJson(writer, customScalarAdapters,
            value.relearnGeneratedWords)
    }
}
